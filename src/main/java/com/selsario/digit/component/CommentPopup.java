/*
 * A popup that shows a comment notice: the author's avatar and name, text chosen from a server
 * result, and a reply action. The caller builds it, passes the notice and an already fetched
 * result map to setData, then calls show with a position and size. Dismissal goes through a
 * Handler message, so whichever trigger calls dissMiss (a touch on the root view, the back key or
 * reply), the window closes when the handler processes it. Tapping the content opens the related
 * thread in ContentActivity after the notice's ids are merged with any locally stored article for
 * that aid.
 */
package com.selsario.digit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.util.DateTools;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentPopup {
	static final private int MENUPOPUP_SHOW = 0;
	static final private int MENUPOPUP_HIDE = 1;
	/**
	 * Created without an explicit looper, this Handler binds to the looper of the creating thread,
	 * so showing and dismissing run on that thread.
	 */
	private Handler animhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENUPOPUP_SHOW:
				view.setVisibility(View.VISIBLE);
				break;
			case MENUPOPUP_HIDE:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}
	};

	Context context;
	View view;
	ImageView iv_icon;
	TextView tv_title;
	TextView tv_content;
	LinearLayout ll_reply;
	Notice notice;
	PopupWindow popupWindow;

	public CommentPopup(Context context) {

		this.context = context;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.view = mInflater.inflate(R.layout.comment_dialog, null);
		
		// Any touch on the root view closes the popup, and returning true consumes the event.
		this.view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});

		this.view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
				}
				return false;
			}
		});

		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);

		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (notice != null) {

					Article article = new Article();
					article.setId(notice.getFrom_id());
					article.setAid(notice.getFrom_id());
					article.setIdtype("tid");
					article.setArticletype("bbs");
					article.setFid(notice.getFrom_fid());

					// These are the locally stored articles for the aid; when one exists, its
					// content and the notice's ids are combined with the new article before it is
					// saved.
					ArrayList<Article> articles = LogicControl.getArticlesWithAid(notice.getFrom_id());
					if (articles != null && articles.size() > 0) {
						Article article2 = articles.get(0);
						article.setContent(article2.getContent());
						article2.setAid(article.getAid());
						article2.setIdtype(article.getIdtype());
						article2.setId(article.getId());
						article2.setFid(article.getFid());
						Article.copy(article, article2);
						article.setArticletype("bbs");
					}

					// The article is inserted before the launch, so the stored record already
					// exists when ContentActivity starts with needRefresh set.
					LogicControl.insertArticle(article);
					if (article != null) {
						Intent article_intent = new Intent(CommentPopup.this.context, ContentActivity.class);
						article_intent.putExtra("aid", article.getAid());
						article_intent.putExtra("id", article.getId());
						article_intent.putExtra("idtype", article.getIdtype());
						article_intent.putExtra("needRefresh", true);
						CommentPopup.this.context.startActivity(article_intent);
					}
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	public void setData(final Notice notice, HashMap<String, Object> result) {
		this.notice = notice;
		tv_title.setText(notice.getAuthor());
		UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall + notice.getAuthorid(), R.drawable.user_default);
		// This passes only when both "showmessage" and "showmessage_val" are present.
		if (result != null && (result.containsKey("showmessage_val") && result.containsKey("showmessage"))) {

			// The names are crossed here: showmessage holds the showmessage_val status, and
			// replymessage holds the showmessage text.
			String showmessage = (String) result.get("showmessage_val");
			String replymessage = (String) result.get("showmessage");
			final String articlecontent = (String) result.get("noticeauthormsg");

			String line = "";
			// There are three cases. A missing thread shows the server message and hides reply; a
			// non-empty noticeauthormsg shows that comment with reply visible; otherwise the
			// server message is shown and reply is hidden. Each case appends the thread title line
			// after a blank line.
			if (showmessage.contains("thread_nonexistence")) {
				ll_reply.setVisibility(View.INVISIBLE);
				line = String.format("帖子:“%1$s”", notice.getText1());
				tv_content.setText(replymessage + "\n\n" + line);
			} else {
				if (!articlecontent.equals("")) {
					ll_reply.setVisibility(View.VISIBLE);
					line = String.format("评论了我的帖子:“%1$s”", notice.getText1());
					tv_content.setText("评论内容：\n" + articlecontent + "\n\n" + line);
				} else {
					ll_reply.setVisibility(View.INVISIBLE);
					line = String.format("帖子:“%1$s”", notice.getText1());
					tv_content.setText(replymessage + "\n\n" + line);
				}
			}

			// The listener is set in all three cases, but the row takes clicks only when it is
			// visible.
			ll_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent reply_intent = new Intent(context, ReplyActivity.class);
					reply_intent.putExtra("aid", notice.getFrom_id());
					reply_intent.putExtra("id", notice.getFrom_id());
					reply_intent.putExtra("fid", notice.getFrom_fid());
					reply_intent.putExtra("idtype", "tid");
					// The quote uses the comment text, prefixed by the author and the dateline
					// converted from seconds to milliseconds.
					String quote = articlecontent;
					String time;
					time = DateTools.timestampToStr(Long.parseLong(notice.getDateline()) * 1000, "yyyy-M-d HH:mm");
					quote = "<p>" + notice.getAuthor() + " 发表于 " + time + "</p>" + quote;
					reply_intent.putExtra("quote", quote);
					context.startActivity(reply_intent);
					dissMiss();
				}
			});

		} else {
			// Without a usable result, only a lost connection is reported, through a short toast.
			if (!DigitApp.getInstance().isConnectNet()) {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", 0).show();
				}
			}
		}
	}

	/**
	 * Only queues the hide message, so the window stays until the handler runs, and it is
	 * dismissed only if it is still showing then.
	 */
	public synchronized void dissMiss() {
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
	}

	public void show(View parent, final int[] location, int width, int height, int rotation) {
		// A new window is created on every call and replaces the reference to any earlier one;
		// location supplies x and y in that order.
		popupWindow = new PopupWindow(this.view, width, height);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
		// The show message makes the view visible once the window has been placed.
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
	}

	/**
	 * Returns false before the first show, when no window exists yet.
	 */
	public boolean isShowing() {
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				return true;
		}
		return false;
	}

}
