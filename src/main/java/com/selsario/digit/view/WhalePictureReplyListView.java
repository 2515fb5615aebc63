/*
 * Shows one picture comment as a list header above a paged, pull-to-refresh list of its replies,
 * with an input box for posting a new reply to that comment. The constructors call initialize,
 * which inflates the layout, wires the views, seeds the list from the comment, adds the header and
 * requests the first page; httpCallback then parses each response into the shared fields total,
 * dateline, comment and replyList before the adapter redraws. Sending a reply shows a progress
 * notification, posts the text, and replyHttpCallback swaps that notification for a success or
 * failure one under the same id. A broadcast receiver is registered during construction and is
 * only unregistered in onDestroy, so the owner must call onDestroy when the view goes away.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.adapter.WhalePictureCommentItemView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.WhalePictureReplyInputPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.modle.WhalePictureReply;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Needs a Context that is an Activity, because a failed first-page load casts it to Activity and
 * finishes it.
 */
public class WhalePictureReplyListView extends RelativeLayout {

	private Context context;
	private NotificationManager ntm;
	/**
	 * The 350 is overwritten in initialize; the sending, success and failure notifications all
	 * reuse this one id, so each replaces the previous one in the status bar.
	 */
	private int ntm_number = 350; // 通知栏代号
	private CoordinatorLayout clReplyMore;
	private WhalePictureCommentItemView whalePictureCommentHeadView;
	private PullToRefreshListView lvReply;
	private EditText et_reply_input;
	private ImageButton ib_reply_send;
	private ReplyListAdapter mAdapter;
	private WhalePictureComment comment;
	private MyBroadcastReceive receive;
	private ArrayList<WhalePictureReply> replyList;
	private Toolbar tb_reply_more;
	/**
	 * Reply count shown in the toolbar title; seeded from the comment, then replaced by the
	 * server's "count" on every response, and set to 0 if that value does not parse.
	 */
	private int total = 0;
	/**
	 * Paging cursor sent with each request; it starts at "0", is reset to "0" for page 1, and
	 * later pages send whatever dateline the previous response returned.
	 */
	private String dateline = "0"; // 请求的时间
	private PullRefreshListViewUtil pullListView; // 上下拉的处理类

	/**
	 * Attached to every list request so onDestroy can cancel all of them at once.
	 */
	private String tag = "whalePictureMoreReplyList"; // 请求http的tag

	public WhalePictureReplyListView(Context context, WhalePictureComment comment) {
		super(context);
		this.context = context;
		this.comment = comment;
		initialize();
	}

	public WhalePictureReplyListView(Context context) {
		super(context);
		this.context = context;
		this.comment = null;
		initialize();
	}

	private void initialize() {
		Random random = new Random();
		// For a non-negative draw the id lands in 13001..29000; for example 40000 % 16000 = 8000,
		// plus 13001 gives 21001. Each instance draws its own id, so two instances only share one
		// if the draws collide.
		ntm_number = Math.abs(random.nextInt()) % 16000 + 13001;
		// Both width and height are MATCH_PARENT, so the inflated layout
		// fills this view.
		addView(LayoutInflater.from(context).inflate(R.layout.reply_more, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Order matters: initView must run first because initData and initHead use lvReply and the
		// toolbar, and loadData needs pullListView.
		initView();
		initData();
		initHead();
		loadData();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("whalePictureMoreReply_ReplyFail");
		intentFilter.addAction("whalePictureMoreReply_ReplySuccess");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);
	}

	private void initView() {
		tb_reply_more = (Toolbar) findViewById(R.id.tb_reply_more);
		clReplyMore = (CoordinatorLayout) findViewById(R.id.cl_reply_more);

		lvReply = (PullToRefreshListView) findViewById(R.id.lv_list);
		// Pages hold 20 items; the callback below re-runs loadData both for a pull-down refresh
		// and for loading the next page, and loadData reads the current page number from
		// pullListView.
		pullListView = new PullRefreshListViewUtil(context, true);
		pullListView.setPageSize(20);
		SwipeRefreshLayout mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lvReply, mSwipeLayout);
		// Shows the refresh spinner up front, since loadData is called from initialize without a
		// user gesture.
		pullListView.setRefreshing(true);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				loadData();
			}
		});

		et_reply_input = (EditText) findViewById(R.id.et_reply_input); // 回复内容
		ib_reply_send = (ImageButton) findViewById(R.id.ib_reply_send);
		// Caps the reply at 600 characters.
		et_reply_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(600) });
		et_reply_input.setHint("回复" + (comment != null ? comment.getAuthor() : ""));
		et_reply_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Gray send icon while the box is empty, blue once it holds any text.
			public void afterTextChanged(Editable s) {
				if (et_reply_input.getText().toString().equals(""))
					ib_reply_send.setImageResource(R.drawable.ic_send_gray_24dp);
				else
					ib_reply_send.setImageResource(R.drawable.ic_send_blue_24dp);
			}
		});
		ib_reply_send.setOnClickListener(new OnClickListener() { // 发送
					@Override
					public void onClick(View view) {
						// Only logged-in users may send; otherwise a dialog offers to open the
						// login screen.
						if (DigitApp.getInstance().IsLogin()) {
							String inputString = et_reply_input.getText().toString(); // 获取输入的内容
							if (!inputString.equals("")) {
								// Disabled so the same text is not sent twice; replyHttpCallback
								// turns it back on in both its success and failure paths.
								ib_reply_send.setClickable(false);
								// Must run before replyComment, because this is where ntm is set,
								// and sendSuccess and sendFailed use it.
								notificationShow();
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getWindowToken(), 0);
								replyComment(inputString);
							}
						} else
							loginNotice();
					}
				});
	}

	@SuppressLint("NewApi")
	protected void notificationShow() {// 显示发送中的提醒
		ntm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setTicker("回复发送中...").setContentTitle("提交回复").setContentText("发送中...").setSmallIcon(R.drawable.ic_notification);
		ntm.notify(ntm_number, mBuilder.build());
	}

	private void initHead() {
		// The header is built even when comment is null; initComment then leaves it unfilled.
		whalePictureCommentHeadView = new WhalePictureCommentItemView(context);
		initComment();
		lvReply.addHeaderView(whalePictureCommentHeadView);
	}

	private void initComment() {
		if (comment != null) {
			if (whalePictureCommentHeadView != null) {
				whalePictureCommentHeadView.setCommentByMoreReply(comment);
			}
		}
	}

	/**
	 * Posts the text under the picture id with the comment id as "parent_id"; when comment is
	 * null, nothing is sent.
	 */
	private void replyComment(String inputString) {
		if (comment != null) {
			Map<String, String> replyInfo = new HashMap<String, String>();
			replyInfo.put("parent_id", comment.getCid());
			ApiCallerForYii.postWhalePictureReply(comment.getWid(), inputString, replyInfo, null, replyHttpCallback);
		}
	}

	private void loginNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有登录，请登录");
		builder.setTitle("注意");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Reads the raw reply string: "success" anywhere means success, checked first, so
	 * "error|…success" also counts as success. An "error|" prefix shows the rest as the message,
	 * so "error|too fast" shows "too fast". Anything else, or null, shows the generic failure
	 * text.
	 */
	private HttpCallback<String, String> replyHttpCallback = new HttpCallback<String, String>() {
		@Override
		public String transformed(String transformedResult) {
			return transformedResult;
		}

		@Override
		public void doSuccess(String result) {
			if (result != null) {
				if (result.contains("success")) {
					sendSuccess();
				} else if (result.startsWith("error|")) {
					String message = result.substring("error|".length());
					sendFailed();
					showMessage(message);
				} else {
					sendFailed();
					showMessage("回复失败");
				}
			} else {
				sendFailed();
				showMessage("回复失败");
			}
			// Re-enabled in every outcome, so the user can send again.
			ib_reply_send.setClickable(true);
		}

		@Override
		public void doFail(Exception error) {
			sendFailed();
			showMessage("回复失败");
			ib_reply_send.setClickable(true);
		}
	};

	/**
	 * Reuses ntm_number so the "sending" notification turns into "sent", clears it after 3
	 * seconds, and empties the input box.
	 */
	private void sendSuccess() {// 发送成功的显示样式
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_done_white_24dp).setTicker("回复发送成功").setContentTitle("发送成功")
				.setContentText("回复已发送");
		ntm.notify(ntm_number, mBuilder.build());

		// A Handler created without a Looper posts to the calling thread's Looper, so the cancel
		// runs on that same thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ntm.cancel(ntm_number);
			}
		}, 3000);
		showMessage("回复成功");
		et_reply_input.setText("");
	}

	private void showMessage(String message) {
		Snackbar snackbar = Snackbar.make(clReplyMore, message, Snackbar.LENGTH_LONG);
		snackbar.show();
	}

	/**
	 * Unlike sendSuccess, the failure notification stays up and the input text is kept, so the
	 * user can retry.
	 */
	public void sendFailed() { // 发送失败的显示样式
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_clear_white_24dp).setTicker("回复发送失败").setContentTitle("发送失败")
				.setContentText("回复未能成功发送");
		ntm.notify(ntm_number, mBuilder.build());
	}

	private void initData() {
		// Falls back to an empty list so the adapter never indexes into null.
		replyList = comment != null ? comment.getReplyList() : null;
		if (replyList == null) {
			replyList = new ArrayList<WhalePictureReply>();
		}
		mAdapter = new ReplyListAdapter();
		lvReply.setAdapter(mAdapter);
		// The title shows the comment's own count until the first response replaces it.
		total = comment != null ? comment.getReplyCount() : 0;
		tb_reply_more.setTitle("评论回复 " + total);
	}

	/**
	 * Without a comment there is nothing to load, so the refresh simply ends as unsuccessful.
	 */
	private void loadData() {
		if (comment == null) {
			pullListView.onRefreshComplete(false);
			return;
		}
		// Page 1, or a missing cursor, restarts paging from "0"; later pages keep the server's
		// cursor.
		if (TextUtils.isEmpty(dateline) || pullListView.getCurrentPage() == 1) {
			dateline = "0";
		}
		ApiCallerForYii.getWhalePictureMoreReplyList(comment.getCid(), pullListView.getCurrentPage(), pullListView.getPageSize(), dateline, tag, httpCallback);
	}

	private HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureReply>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureReply>>() {
		@Override
		public ArrayList<WhalePictureReply> transformed(HashMap<String, Object> transformedResult) {
			ArrayList<WhalePictureReply> whalePictureReplies = null;
			if (transformedResult != null) {
				if (transformedResult.containsKey("count")) {
					String replyCount = (String) transformedResult.get("count");
					try {
						total = Integer.parseInt(replyCount);
					} catch (Exception e) {
						total = 0;
						e.printStackTrace();
					}
					if (total > 0 && transformedResult.containsKey("replyList")) {
						whalePictureReplies = (ArrayList<WhalePictureReply>) transformedResult.get("replyList");
					}
				}
				if (transformedResult.containsKey("dateline")) {
					dateline = (String) transformedResult.get("dateline");
				}
				// Only page 1 replaces the comment; doSuccess then pushes it into the header
				// through initComment.
				if (transformedResult.containsKey("comment") && pullListView.getCurrentPage() == 1) {
					comment = (WhalePictureComment) transformedResult.get("comment");
				}
			}
			return whalePictureReplies;
		}

		@Override
		public void doSuccess(ArrayList<WhalePictureReply> whalePictureReplies) {
			tb_reply_more.setTitle("评论回复 " + total);
			// Page 1 replaces the list; later pages append to it, so a 20-item page 2 after a
			// 20-item page 1 gives 40 rows.
			if (pullListView.getCurrentPage() == 1) {
				initComment();
			}
			if (whalePictureReplies != null && whalePictureReplies.size() > 0) {
				if (pullListView.getCurrentPage() == 1) {
					// The adapter reads the replyList field on each call, so reassigning it here
					// is enough for notifyDataSetChanged to show the new list.
					replyList = whalePictureReplies;
				} else {
					replyList.addAll(whalePictureReplies);
				}
				mAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete(true);
			} else {
				if (!DigitApp.getInstance().isConnectNet()) { // 如果无网络
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(false);
				}
			}
		}

		@Override
		public void doFail(Exception error) {
			// Only a failed first page is treated as fatal: a dialog that cannot be cancelled
			// finishes the hosting Activity. Failures on later pages just stop the spinner.
			if (pullListView.getCurrentPage() == 1) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setMessage("内容不存在或正在等待审核，请稍后重试...");
				builder.setTitle("注意");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((Activity) context).finish();
					}
				});
				AlertDialog d = builder.create();
				d.show();
			}
			pullListView.onRefreshComplete(false);
		}
	};

	/**
	 * 广播
	 *
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("whalePictureMoreReply_ReplySuccess")) {
				showMessage("回复成功");
			} else if (action.equals("whalePictureMoreReply_ReplyFail")) {
				Bundle bundle = intent.getExtras();
				String message = bundle.getString("value", "回复失败");
				showMessage(message);
			}
		}
	}

	/**
	 * Every method reads the outer replyList field at call time rather than keeping its own copy.
	 */
	private class ReplyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WhalePictureReply reply = replyList.get(position);
			View itemView = convertView;
			// Recycled rows are reused, and the cast assumes every recycled view is a
			// ReplyItemView. The comment header is added with addHeaderView, so ListView never
			// passes it to this adapter.
			if (itemView == null) {
				itemView = new ReplyItemView(context);
			}
			((ReplyItemView) itemView).setReply(reply);
			return itemView;
		}
	}

	private class ReplyItemView extends LinearLayout {

		private CircleImageView ivReplierPic;
		private TextView tvReplierName;
		private TextView tvReplyContent;
		private WhalePictureReply reply;
		private TextView tvReplyTime;
		private CardView cvReplyItem;

		public ReplyItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(view, params);
			ivReplierPic = (CircleImageView) findViewById(R.id.iv_replierpic);
			tvReplierName = (TextView) findViewById(R.id.tv_repliername);
			tvReplyContent = (TextView) findViewById(R.id.tv_replycontent);
			tvReplyTime = (TextView) findViewById(R.id.tv_replytime);
			cvReplyItem = (CardView) findViewById(R.id.cv_reply_item);
		}

		/**
		 * The reply's dateline is in seconds, so a value of "60" becomes 60000 ms before
		 * formatting. An empty or non-numeric value is shown as it is, because the parse error is
		 * caught before time is reassigned.
		 */
		private void handleTime() {
			String time = reply.getDateline();
			try {
				if (!reply.getDateline().equals("")) {
					Date d = new Date(Long.parseLong(reply.getDateline()) * 1000);// 时间戳为秒，转为毫秒
					time = DateTools.getDateString(d);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvReplyTime.setText(time);
		}

		private void handleAuthor() {
			// The avatar URL is Define.avatarmiddle with the author id appended; tapping the
			// avatar opens that author's profile.
			String url = Define.avatarmiddle + reply.getAuthorId();
			Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivReplierPic);
			ivReplierPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Follow follow = new Follow();
					follow.setUid(reply.getAuthorId());
					follow.setUsername(reply.getAuthor());
					Intent intent = new Intent(context, PersonInfoActivityNew.class);
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
			tvReplierName.setText(reply.getAuthor());
		}

		/**
		 * Strips HTML markup, turns emoji codes into 25×25 images, then adds URL and @ spans. A
		 * reply that has a replyId is shown as "回复 " plus the clickable target name and " ："
		 * before the content.
		 */
		private void handleContent() {
			String comment_message = reply.getComment();
			// Without LinkMovementMethod the clickable spans in this TextView would not respond to
			// taps.
			tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(comment_message).toString(), 25, 25); // 解析表情符号
			ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "little");
			if (reply.getReplyId() == null || reply.getReplyId().equals("")) { // 该回复是对评论的回复
				tvReplyContent.setText(ssb);
			} else { // 该回复是对回复的回复
				tvReplyContent.setText("回复 ");
				String toName = reply.getToUser();
				SpannableString spaName = new SpannableString(toName);
				ClickableSpan clickName = new ToPersonInfoClickableSpan(reply.getToUid(), reply.getToUser(), context);
				// The span covers the whole target name, from 0 to its length.
				spaName.setSpan(clickName, 0, toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tvReplyContent.append(spaName);
				tvReplyContent.append(" ：");
				tvReplyContent.append(ssb);
			}
			// The text view consumes taps itself, so the card's listener set in setReply would not
			// see taps on the text; both listeners call itemClick.
			tvReplyContent.setOnClickListener(new OnClickListener() { // 点击这条回复，打出输入框，进行回复
				@Override
				public void onClick(View view) {
					itemClick(reply);
				}
			});

			tvReplyContent.setOnLongClickListener(new OnLongClickListener() { // 长按，将这条回复复制到粘贴板
				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("复制该条回复到剪贴板？");
					builder.setTitle(context.getString(R.string.app_name));
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the stored comment string as received, markup included, not
							// the rendered text.
							cmb.setText(reply.getComment());
							Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
					// Returning true consumes the long press, so no click follows after the copy
					// dialog opens.
					return true;
				}
			});
		}

		/**
		 * Overrides updateDrawState without calling super, so the name is drawn in a fixed blue
		 * with no underline.
		 */
		private class ToPersonInfoClickableSpan extends ClickableSpan {
			String string;
			String uid;
			Context context;

			public ToPersonInfoClickableSpan(String uid, String username, Context context) {
				super();
				this.uid = uid;
				this.string = username;
				this.context = context;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.rgb(70, 157, 230));
			}

			@Override
			public void onClick(View widget) {
				Follow follow = new Follow();
				follow.setUid(uid);
				follow.setUsername(string);
				Intent intent = new Intent(context, PersonInfoActivityNew.class);
				intent.putExtra("follow", follow);
				context.startActivity(intent);
			}
		}

		/**
		 * 点击回复
		 *
		 * @param reply
		 */
		private void itemClick(WhalePictureReply reply) {
			if (DigitApp.getInstance().IsLogin()) {
				WhalePictureReplyInputPopup whalePictureReplyInputPopup = new WhalePictureReplyInputPopup(context, reply, true);
				whalePictureReplyInputPopup.show(WhalePictureReplyListView.this);
			} else
				loginNotice();
		}

		/**
		 * A null reply is ignored, so a recycled row would keep showing its previous reply. reply
		 * must be stored before the handle methods run, because they all read it.
		 */
		public void setReply(WhalePictureReply whalePictureReply) {
			if (whalePictureReply != null) {
				this.reply = whalePictureReply;
				handleAuthor();
				handleTime();
				handleContent();
				cvReplyItem.setOnClickListener(new OnClickListener() { // 点击这条回复，打出输入框，进行回复
					@Override
					public void onClick(View view) {
						itemClick(reply);
					}
				});
			}
		}
	}

	/**
	 * Must be called by the owner when the view is discarded; calling unregisterReceiver a second
	 * time throws IllegalArgumentException.
	 */
	public void onDestroy() {
		HttpClientUtil.cancelAll(tag);
		context.unregisterReceiver(receive);
	}
}
