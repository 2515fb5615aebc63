/*
 * A dialog that shows a notice author's avatar and name, then loads the related comment text from
 * the server in the background. The views are looked up in onCreate, so setNotice has to be called
 * after the dialog has been created, for example after show. setNotice fills the header at once
 * and starts GetDataTaskCommentInfo. That task's result sets the content text and enables a reply
 * action that opens ReplyActivity with the comment quoted.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

@SuppressLint("InflateParams")
public class CommentDialog extends Dialog {

	Context context;
	ImageView iv_icon;
	TextView tv_title;
	TextView tv_content;
	LinearLayout ll_reply;
	Notice notice;

	public CommentDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.comment_dialog, null);
		setContentView(view);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
	}


	public void setNotice(Notice notice) {
		this.notice = notice; 
		tv_title.setText(this.notice.getAuthor());
		// The avatar URL is the small-avatar prefix joined with the author id, and user_default is
		// shown in its place until it loads.
		UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall + notice.getAuthorid(), R.drawable.user_default);

		// The arguments are passed by position as from_id, from_fid and pid, and doInBackground
		// casts them back to strings in that order.
		new GetDataTaskCommentInfo().execute(notice.getFrom_id(), notice.getFrom_fid(), notice.getPid());

	}

	private class GetDataTaskCommentInfo extends AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			String cid = (String) params[0];
			String fid = (String) params[1];
			String pid = (String) params[2];
			// Runs off the main thread; a null map reaches onPostExecute and goes to the failure
			// branch there.
			return ApiCaller.getCommentWithCommentid(cid, fid, pid);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && (result.containsKey("showmessage_val") && result.containsKey("showmessage"))) {
				final String showmessage_val = (String) result.get("showmessage_val");
				final String showmessage = (String) result.get("showmessage");
				// A "thread_nonexistence" value hides the reply row with INVISIBLE, so it keeps
				// its space in the layout.
				if (showmessage_val.contains("thread_nonexistence")) {
					ll_reply.setVisibility(View.INVISIBLE);
				} else {
					ll_reply.setVisibility(View.VISIBLE);
				}
				tv_content.setText(showmessage);
				ll_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent reply_intent = new Intent(context, ReplyActivity.class);
						reply_intent.putExtra("aid", notice.getFrom_id());
						reply_intent.putExtra("id", notice.getFrom_id());
						reply_intent.putExtra("fid", notice.getFrom_fid());
						reply_intent.putExtra("idtype", "tid");
						String quote = showmessage;
						String time;
						// dateline holds seconds, and multiplying by 1000 gives the milliseconds
						// the formatter takes, so "60" becomes 60000.
						time = DateTools.timestampToStr(Long.parseLong(notice.getDateline()) * 1000, "yyyy-M-d HH:mm");
						// The quote is the fetched message with an HTML paragraph in front naming
						// the author and the formatted time.
						quote = "<p>" + notice.getAuthor() + " 发表于 " + time + "</p>" + quote;
						reply_intent.putExtra("quote", quote);
						context.startActivity(reply_intent);
					}
				});
			} else {
				// On failure only a missing network connection is reported, as a short toast; any
				// other failure leaves the content unchanged.
				if(!DigitApp.getInstance().isConnectNet()){
					if(!DigitApp.getInstance().isConnectNet()){
						Toast.makeText(context, "网络没连接", 0).show();
					}
				}
			}
			super.onPostExecute(result);
		}

	}

}
