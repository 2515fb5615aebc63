/*
 * Shows a bottom popup menu for one comment, with reply, quote, report and, for the comment's own
 * author, delete. The constructor inflates the layout and wires its listeners; setData supplies
 * the topic flag and article that the reply and quote paths read, so it should be called before
 * the menu is used. show() opens a full-screen PopupWindow and posts a message to animHandler to
 * slide the menu in. dissMiss() posts the hide message, which slides the menu out and closes the
 * window. Report, delete and group-join requests run as AsyncTasks whose results come back as
 * toasts or broadcasts.
 */
package com.selsario.digit.component;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

public class ReplyMenuViewPopup {

	private Context context;
	private View view;
	/**
	 * Anchor for both this popup and the ReplyInputViewPopup opened by the reply option.
	 */
	private View parentView = null;
	private PopupWindow popupWindow;
	private Comment comment;
	private LinearLayout ll_menu;//这个视图控件
	/**
	 * True while the slide-out animation runs, so a second hide request does not start another
	 * animation on the same view.
	 */
	private boolean hiding = false;
	private boolean isTopic = false;//是否是主贴
	/**
	 * Starts as an empty Article, so the topic and quote paths read its getters even if setData
	 * was never called.
	 */
	private Article article = new Article();

	private static final int MENUPOPUP_SHOW = 0;
	private static final int MENUPOPUP_HIDE = 1;
	private static final int MENUPOPUP_HIDEENDED = 2;
	/**
	 * Used as the length of both slide animations and as the delay before a repeated hide request
	 * clears the hiding flag.
	 */
	private static int ANIMATIONTIME = 200;

	public ReplyMenuViewPopup(Context context, final Comment comment, final View parentView) {

		this.context = context;
		this.comment = comment;
		this.parentView = parentView;
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.reply_menu_popup, null);
		// -1 is MATCH_PARENT in both directions, so the root fills the popup and can receive
		// touches outside the menu.
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		initialize();
	}

	public void setData(boolean isTopic, Article article) {

		this.isTopic = isTopic;//是否是主帖
		this.article = article;//文章model
	}

	private void initialize() {

		// Any touch that reaches the root, and is not handled by a menu option, closes the menu;
		// returning true consumes it.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				ReplyMenuViewPopup.this.dissMiss();
				return true;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back closes the menu, but returning false lets the key event continue to other
				// handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ReplyMenuViewPopup.this.dissMiss();
				}
				return false;
			}
		});

		initViews();
	}

	private void initViews() {
		ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);//这个视图控件
		LinearLayout ll_huifu = (LinearLayout) view.findViewById(R.id.ll_huifu);//回复
		LinearLayout ll_yinyong = (LinearLayout) view.findViewById(R.id.ll_yinyong);//引用
		LinearLayout ll_report = (LinearLayout) view.findViewById(R.id.ll_report);//举报
		LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);//删除
		// The delete option is only shown and wired when the logged-in uid equals the comment's
		// author id; otherwise it keeps the visibility set in the layout.
		if(DigitApp.getInstance().appSettings.uid.equals(comment.getAuthorid())) {
			//如果是本人
			ll_delete.setVisibility(View.VISIBLE);
			ll_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(DigitApp.getInstance().IsLogin()) {
						delete();
					}else {
						loginNotice();
					}
					// The menu is closed right after the action starts, so any confirm or login
					// dialog appears while the menu slides away.
					dissMiss();//消除评论菜单
				}
			});
		}

		ll_huifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
				dissMiss();
			}
		});

		ll_yinyong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				yinYong();
				dissMiss();
			}
		});

		ll_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				report();
				dissMiss();
			}
		});

	}

	public synchronized void dissMiss() {

		// Goes through animHandler, so the hide animation runs on the handler's thread and
		// repeated calls are filtered by the hiding flag.
		animHandler.sendEmptyMessage(MENUPOPUP_HIDE);
	}

	public void show() {
		try {
			// The PopupWindow is created once and reused on later show() calls.
			if (popupWindow == null) {
				// Full-screen size, so the root view behind the menu can catch outside touches and
				// be dimmed.
				popupWindow = new PopupWindow(view, -1, -1);
			}
			// Focus lets the popup receive key events, which the back-key listener on the root
			// depends on.
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			animHandler.sendEmptyMessage(MENUPOPUP_SHOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loginNotice(){
		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有登录，请登录");
		builder.setTitle("注意");
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming opens LoginActivity; cancelling only closes the dialog.
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				}
			});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}});
		builder.create().show();
	}

	private void delete() {
		Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定删除该评论？");
		builder.setTitle("注意");
		builder
				.setPositiveButton(
						"确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete request starts only after the user confirms in this
								// dialog.
								new GetDataDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								dialog.dismiss();
							}
						});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void report() {
		// Requires login before the reason list is shown.
		if(DigitApp.getInstance().IsLogin()==false){
			loginNotice();
			return;
		}
		AlertDialog.Builder builder = new Builder(context);
		builder.setTitle("举报理由");

		final String[] reason = {
				"违反社区准则", "恶意灌水、垃圾广告", "侵权内容、骚扰用户", "色情、政治等敏感信息", "取消" };
		builder.setItems(reason, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 4 is the last entry, "取消", so choosing it sends nothing. Any other index
				// sends that reason text to the report request.
				if (which == 4) {
				} else {
					new GetDataReport(reason[which])
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		builder.show();
	}

	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MENUPOPUP_SHOW: {
					if (ll_menu != null) {
						final View _view = (View) ll_menu;
						_view.setVisibility(View.VISIBLE);
						// Starts the menu shifted down by its own height and moves it back to its
						// laid-out place. For example, a 300 px menu starts 300 px lower and rises
						// into view over ANIMATIONTIME ms.
						TranslateAnimation tranAnim = new TranslateAnimation(0, 0, _view.getHeight(), 0);
						tranAnim.setDuration(ANIMATIONTIME);
						_view.startAnimation(tranAnim);
						tranAnim.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {

								_view.setVisibility(View.VISIBLE);
							}

							public void onAnimationRepeat(Animation animation) {

							}

							public void onAnimationEnd(Animation animation) {

								// The half-transparent black dim (alpha 122 of 255) is only
								// applied once the menu has finished sliding in.
								view.setBackgroundColor(Color.argb(122, 0, 0, 0));
							}
						});
					}
					break;
				}
				case MENUPOPUP_HIDE: {
					if (!hiding) {
						hiding = true;
						if (ll_menu != null) {
							final View _view = (View) ll_menu;
							// This is the reverse of the show animation: the menu moves down by
							// its own height.
							TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, _view.getHeight());
							tranAnim.setDuration(ANIMATIONTIME);
							_view.startAnimation(tranAnim);
							// The dim is cleared as soon as the slide-out starts, not at its end.
							view.setBackgroundColor(Color.argb(0, 0, 0, 0));
							tranAnim.setAnimationListener(new AnimationListener() {
								public void onAnimationStart(Animation animation) {

								}

								public void onAnimationRepeat(Animation animation) {

								}

								// Only after the slide-out ends is the menu hidden and the window
								// dismissed. The isShowing check skips the dismiss when the window
								// is already closed. hiding is then reset so a later hide can run.
								public void onAnimationEnd(Animation animation) {

									_view.setVisibility(View.GONE);
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
									hiding = false;
								}
							});
						}
					} else {
						// A hide request during a running hide schedules a message that clears the
						// hiding flag after one animation length.
						animHandler.sendEmptyMessageDelayed(MENUPOPUP_HIDEENDED, ANIMATIONTIME);
					}
					break;
				}
				case MENUPOPUP_HIDEENDED: {
					hiding = false;
					break;
				}
			}
		}
	};

	private void yinYong() {
		if (DigitApp.getInstance().IsLogin()==false) {
			loginNotice();
			return;
		}
		// For the main post, quoting requires membership in the article's group (its fid). A
		// non-member is offered a join dialog instead, and the ReplyActivity is not opened.
		if (isTopic==true) {
			if (UserDataUtil.isJoinGroup(article.getFid())==false) {
				Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
				builder.setTitle("注意");
				builder.setPositiveButton("加入",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				gotoReply();
			}
		} else {
			gotoReply();
		}
	}

	private void gotoReply() {
		Intent intent = new Intent(context, ReplyActivity.class);
		// Article ids come from the data set through setData, while the fid and all quote fields
		// come from the comment.
		intent.putExtra("aid", article.getAid());
		intent.putExtra("id", article.getId());
		intent.putExtra("fid", comment.getFid());
		intent.putExtra("idtype", article.getIdtype());
		String quote = comment.getMessage();
		// The quote text is the comment's content when it is non-null and non-empty, otherwise its
		// message. A comment with content "" therefore quotes its message.
		if (comment.getContent() != null
				&& !comment.getContent().equals("")) {
			quote = comment.getContent();
		}

		String time = comment.getDateline();
		intent.putExtra("quote", quote);
		intent.putExtra("quote_authorid", comment.getAuthorid());
		intent.putExtra("quote_author", comment.getAuthor());
		intent.putExtra("quote_dateline", time);
		intent.putExtra("quote_pid", comment.getPid());
		context.startActivity(intent);
	}

	public void reply() {
		if (DigitApp.getInstance().IsLogin()==false) {
			loginNotice();
			return;
		}
		// Follows the same login and group-membership gate as the quote path. The difference is
		// that it opens the inline reply popup instead of ReplyActivity.
		if(isTopic==true) {
			// 判断是否加入小组
			if (UserDataUtil.isJoinGroup(article.getFid())) {
				showReplyInput();
			} else {
				Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
				builder.setTitle("注意");
				builder.setPositiveButton("加入",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}else{
			showReplyInput();
		}
	}

	private void showReplyInput(){
		// 加载popupWwindow
        ReplyInputViewPopup replyInputViewPopupViewPopup = new ReplyInputViewPopup(context, comment);
        replyInputViewPopupViewPopup.show(parentView);
	}

	private class GetDataReport extends AsyncTask<Object, Object, String> {
		String message;

		public GetDataReport(String message) {

			this.message = message;
		}

		/**
		 * Runs on a background thread and reads the comment's tid, fid and pid there; the reason
		 * text was fixed when the task was created.
		 */
		protected String doInBackground(Object... params) {
			String result;

			result = ApiCaller.postCommentReport(comment.getTid(), // tid
					comment.getFid(),//fid
					comment.getPid(), //pid
					message);
			return result;
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				// The server reply "1" means success; any other non-null text counts as a refused
				// report.
				if (result.equals("1")) {
					Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result is reported as "no network" when the app sees no connection,
				// otherwise as a general failure.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}


	private class GetDataJoinGroup extends AsyncTask<Object, Object, String> {

		protected String doInBackground(Object... params) {
			String result;
			result = ApiCaller.postJoinOrOutGroup(article.getFid(), true);
			return result;
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.equals("1")) {
					// On success the group is recorded locally first, so later isJoinGroup checks
					// pass. A "refresh_mygroup" broadcast then carries the fid to receivers.
					UserDataUtil.joinGroup(article.getFid());
					Intent intent = new Intent("refresh_mygroup");
					intent.putExtra("fid", article.getFid());
					context.sendBroadcast(intent);
				} else {
					// Every failure is sent as a "join_result" broadcast whose "result" extra
					// holds the message text, instead of a toast.
					Intent intent = new Intent("join_result");
					intent.putExtra("result", "加入失败");
					context.sendBroadcast(intent);
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Intent intent = new Intent("join_result");
					intent.putExtra("result", "没有网络");
					context.sendBroadcast(intent);
				} else {
					Intent intent = new Intent("join_result");
					intent.putExtra("result", "操作失败");
					context.sendBroadcast(intent);
				}
			}
			super.onPostExecute(result);
		}
	}

	private class GetDataDelete extends AsyncTask<Object, Object, String> {

		protected String doInBackground(Object... params) {
			String result;
			// The delete request is sent with the comment's pid only.
			result = ApiCaller.postCommentDelete(comment.getPid());
			return result;
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.equals("1")) {
					Toast.makeText(context, "评论删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "评论删除失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}
}
