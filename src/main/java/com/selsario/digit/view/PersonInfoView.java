/*
 * Shows one user's profile page: it reads a Follow record and a follow-type flag from the
 * launching Intent, fills the header with name, avatar and counts, and lets the viewer follow or
 * unfollow that user, message them, or switch between three tab views for posts, favourites and
 * followed users. Counts, the favourite total and the follow state come from AsyncTasks whose
 * onPostExecute writes straight into the bound widgets. isAttention is the shared flag that
 * decides which action a click on the follow button takes. A broadcast receiver, registered only
 * while the view is attached, queries the follow state again on login, on logout and after this
 * view's own follow changes.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoSlideActivity;
import com.selsario.digit.activity.SendMessageActivity;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class PersonInfoView extends LinearLayout {
	private LinearLayout ll_tab_thread;
	private LinearLayout ll_tab_favourite;
	private LinearLayout ll_tab_concern;
	private LinearLayout ll_attention;
	private LinearLayout ll_message;

	private ImageView iv_bottom_dividing1;
	private ImageView iv_bottom_dividing2;
	private ImageView iv_bottom_dividing3;
	private ImageView iv_back;
	private LinearLayout ll_content;

	private TextView tv_title;

	private RoundedImageView iv_head;
	private TextView tv_name;
	private TextView tv_concern_num;
	private TextView tv_favourite_num;
	private TextView tv_thread_num;
	private TextView tv_attention_cancle;
	private TextView tv_attention_add;

	/**
	 * Defaults to an empty Follow, so loadData and the tasks have an object to read when the
	 * Intent has no "follow" extra.
	 */
	private Follow follow = new Follow();
	/**
	 * Starts true and is not derived from followType. Only GetIsAttentionTask, CancleAttentionTask
	 * and SetAttentionTask change it, so until the first query returns, a click on the follow
	 * button takes the unfollow path.
	 */
	private boolean isAttention = true;
	/**
	 * Only the value "1" selects the followed look in loadData. Any other value, or null from
	 * getString, selects the not-followed look.
	 */
	String followType = "0";
	private PersonInfoArticleView personInfoArticleView;
	private PersonInfoFavouriteView personInfoFavouriteView;
	private PersonInfoAttentionsView personInfoAttentionsView;
	private Context context;
	/**
	 * Non-null exactly while registered with context; the attach and detach hooks keep the two in
	 * step.
	 */
	private MyBroadcastReceive receive;

	public PersonInfoView(Context context, Intent intent) {
		super(context);
		this.context = context;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Both extras are optional; a missing key leaves the field's default in place.
			if (bundle != null && bundle.containsKey("follow"))
				follow = (Follow) bundle.get("follow");
			if (bundle != null && bundle.containsKey("followType"))
				followType = bundle.getString("followType");
		}
		// The layout must be inflated before initialize, because initButton finds every widget
		// with findViewById under this view.
		addView(LayoutInflater.from(context)
				.inflate(R.layout.person_info, null), new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initialize();

	}

	/**
	 * Order matters. initView must create the tab views before setContent uses them. initButton
	 * must bind the widgets before loadData writes to them. The receiver is registered on the
	 * context when the view enters the window and released when it leaves.
	 */
	private void initialize() {
		initView();
		initButton();
		loadData();
		setContent(personInfoArticleView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check stops a second attach from registering a second receiver. Registration is
		// on the context, so it outlives this view unless onDetachedFromWindow undoes it.
		if (receive == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("login_sucess");
			filter.addAction("logout");
			receive = new MyBroadcastReceive();
			context.registerReceiver(receive, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (receive != null) {
			// Clearing the field lets a later re-attach register again.
			context.unregisterReceiver(receive);
			receive = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Sets a first follow look from followType and fills name, title and counts from the Follow
	 * record. It then starts two or three background requests, whose results arrive later on the
	 * UI thread and may overwrite what is set here.
	 */
	private void loadData() {
		// 如果是关注
		if (followType != null && followType.equals("1")) {
			tv_attention_cancle.setVisibility(View.VISIBLE);
			tv_attention_add.setVisibility(View.GONE);
			ll_attention.setBackgroundResource(R.drawable.cross);
		}
		// 如果不是关注
		else {
			tv_attention_add.setVisibility(View.VISIBLE);
			tv_attention_cancle.setVisibility(View.GONE);
			ll_attention.setBackgroundResource(R.drawable.plus4);
		}

		tv_name.setText(follow.getUsername());
		tv_title.setText(follow.getUsername());
		// An empty count string shows as "0"; e.g. threads "" and following "5" display 0 and 5.
		tv_thread_num
				.setText(follow.getThreads().equals("") ? "0" : follow
						.getThreads());
		tv_concern_num
				.setText(follow.getFollowing().equals("") ? "0" : follow
						.getFollowing());

		// 得到他的收藏数
		new GetFavouriteCount().execute();

		// Counts missing or zero: fetch them from the server
		if (follow.getThreads().equals("") || follow.getThreads().equals("0")
				|| follow.getFollowing().equals("")
				|| follow.getFollowing().equals("0")) {
			// The uid is passed as the task argument, whereas the other tasks read follow
			// directly.
			new getPostAndAttentionCountTask().execute(follow.getUid());
		}
		// 得到头像
		UrlImageViewHelper.setUrlDrawable(iv_head, Define.avatarsmall
				+ follow.getUid(), R.drawable.user_default);
		// 得到是否关注
		new GetIsAttentionTask().execute();
	}

	private class getPostAndAttentionCountTask extends
			AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			return ApiCaller.getPostAndAttentionCount(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// A result is applied only if it has exactly two entries: index 0 as the thread count
			// and index 1 as the following count. Any other result keeps the values shown from the
			// Follow record.
			if (result != null && result.size() == 2) {
				tv_thread_num.setText(result.get(0));
				tv_concern_num.setText(result.get(1));
			}
			super.onPostExecute(result);
		}

	}

	private class GetFavouriteCount extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ApiCaller.getFavoritePostCount(follow.getUid());
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned string is shown as is, with no empty-to-"0" mapping like the other
			// counts.
			tv_favourite_num.setText(result);
			super.onPostExecute(result);
		}
	}

	private class GetIsAttentionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return ApiCaller.getIsAttention(follow.getUid());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Keeps isAttention and the button look in step. This task also runs from
			// MyBroadcastReceive, so it may run several times for one view.
			isAttention = result;
			if (isAttention) {
				tv_attention_cancle.setVisibility(View.VISIBLE);
				tv_attention_add.setVisibility(View.GONE);
				ll_attention.setBackgroundResource(R.drawable.cross);
			} else {
				tv_attention_add.setVisibility(View.VISIBLE);
				tv_attention_cancle.setVisibility(View.GONE);
				ll_attention.setBackgroundResource(R.drawable.plus4);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Each tab view gets the same Follow instance. None is attached to the layout here; setContent
	 * adds each one on first use.
	 */
	private void initView() {
		personInfoArticleView = new PersonInfoArticleView(context, follow);
		personInfoFavouriteView = new PersonInfoFavouriteView(context, follow);
		personInfoAttentionsView = new PersonInfoAttentionsView(context, follow);

	}

	private void initButton() {
		iv_bottom_dividing1 = (ImageView) findViewById(R.id.iv_bottom_dividing1);
		iv_bottom_dividing2 = (ImageView) findViewById(R.id.iv_bottom_dividing2);
		iv_bottom_dividing3 = (ImageView) findViewById(R.id.iv_bottom_dividing3);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_head = (RoundedImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_concern_num = (TextView) findViewById(R.id.tv_concern_num);
		tv_favourite_num = (TextView) findViewById(R.id.tv_favourite_num);
		tv_thread_num = (TextView) findViewById(R.id.tv_thread_num);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_tab_thread = (LinearLayout) findViewById(R.id.ll_tab_thread);
		ll_tab_favourite = (LinearLayout) findViewById(R.id.ll_tab_favourite);
		ll_tab_concern = (LinearLayout) findViewById(R.id.ll_tab_concern);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);

		tv_attention_cancle = (TextView) findViewById(R.id.tv_attention_cancle);
		tv_attention_add = (TextView) findViewById(R.id.tv_attention_add);

		// Checks login first, then isAttention: unfollowing asks for confirmation, while following
		// starts at once.
		ll_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DigitApp.getInstance().IsLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("没有登录，请登录");

					builder.setTitle("注意");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(context,
											LoginActivity.class);
									startActivity(intent);
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					if (isAttention) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("是否取消关注该用户");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new CancleAttentionTask().execute();
									}
								});
						// A null listener makes the negative button just dismiss the dialog.
						builder.setNegativeButton("取消", null);
						builder.show();
					} else {
						new SetAttentionTask().execute();
					}
				}

			}
		});

		ll_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DigitApp.getInstance().IsLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("没有登录，请登录");

					builder.setTitle("注意");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(context,
											LoginActivity.class);
									startActivity(intent);
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// SendMessageActivity receives the target user as the "userid" and "username"
					// extras.
					Intent intent = new Intent(context,
							SendMessageActivity.class);
					intent.putExtra("userid", follow.getUid());
					intent.putExtra("username", follow.getUsername());
					context.startActivity(intent);
				}
			}
		});

		// Requires context to be a PersonInfoSlideActivity; with any other host the cast throws
		// ClassCastException on click.
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((PersonInfoSlideActivity) context).closeLayer();
			}
		});

		// Each tab shows its view and makes only its own bottom divider visible. Divider states
		// are set only by these clicks, not by the first setContent call in initialize.
		ll_tab_thread.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContent(personInfoArticleView);
				iv_bottom_dividing1.setVisibility(View.VISIBLE);
				iv_bottom_dividing2.setVisibility(View.INVISIBLE);
				iv_bottom_dividing3.setVisibility(View.INVISIBLE);
			}
		});
		ll_tab_favourite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContent(personInfoFavouriteView);
				iv_bottom_dividing1.setVisibility(View.INVISIBLE);
				iv_bottom_dividing2.setVisibility(View.VISIBLE);
				iv_bottom_dividing3.setVisibility(View.INVISIBLE);

			}
		});
		ll_tab_concern.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContent(personInfoAttentionsView);
				iv_bottom_dividing1.setVisibility(View.INVISIBLE);
				iv_bottom_dividing2.setVisibility(View.INVISIBLE);
				iv_bottom_dividing3.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides all three tab views, shows the chosen one, and adds it to ll_content only the first
	 * time it is chosen. Later selections reuse the same child, so its state survives tab switches
	 * and it is never added twice, which addView would reject for a view that already has a
	 * parent.
	 */
	private void setContent(View view) {
		personInfoArticleView.setVisibility(View.GONE);
		personInfoFavouriteView.setVisibility(View.GONE);
		personInfoAttentionsView.setVisibility(View.GONE);

		view.setVisibility(View.VISIBLE);

		if (view.getParent() == null) {
			ll_content.addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}
	}

	public void slideLeft() {

	}

	/**
	 * Forwards to the context, since a View has no startActivity; the login dialogs above use it
	 * to open LoginActivity.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * On success it sets isAttention to false, switches the button to the follow look and sends a
	 * "login_sucess" broadcast. This view's own receiver catches that too and queries the follow
	 * state from the server again.
	 */
	private class CancleAttentionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return ApiCaller.cancleAttention(follow.getUid());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
				isAttention = false;
				tv_attention_add.setVisibility(View.VISIBLE);
				tv_attention_cancle.setVisibility(View.GONE);
				ll_attention.setBackgroundResource(R.drawable.plus4);

				Intent broadCastIntent = new Intent();
				broadCastIntent.setAction("login_sucess");
				context.sendBroadcast(broadCastIntent);

			} else {
				Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Works like CancleAttentionTask in reverse: on success isAttention becomes true, the unfollow
	 * look is shown, and the same broadcast is sent.
	 */
	private class SetAttentionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return ApiCaller.setAttention(follow.getUid());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				isAttention = true;
				tv_attention_cancle.setVisibility(View.VISIBLE);
				tv_attention_add.setVisibility(View.GONE);
				ll_attention.setBackgroundResource(R.drawable.cross);

				Intent broadCastIntent = new Intent();
				broadCastIntent.setAction("login_sucess");
				context.sendBroadcast(broadCastIntent);
			} else {
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Registered for "login_sucess" and "logout" only, so the check below matches every action it
	 * can receive. Each one runs GetIsAttentionTask again.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String broadcast_string = intent.getAction();
			if (broadcast_string.equals("login_sucess")
					|| broadcast_string.equals("logout")) {
				new GetIsAttentionTask().execute();
			}
		}

	}
}
