/*
 * Shows one comment as a list header with its replies below, paged by pull-to-refresh, plus an
 * input box for posting a new reply to that comment. Construction inflates the layout, wires the
 * widgets, adds the header, seeds the list from the comment's own replies, starts a first
 * GetDataTask fetch and registers a broadcast receiver that the owner must release through
 * onDestroy. GetDataTask fills the shared replyList that ReplyListAdapter turns into ReplyItemView
 * rows. Posting runs through GetDataTaskPostComment, which reports progress and outcome in one
 * notification under a per-view id and in a Snackbar.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.adapter.CommentItemView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ReplyInputViewPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Reply;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ReplyListView extends LinearLayout {
	

	private MyBroadcastReceive receive;
	private CoordinatorLayout clReplyMore;
	private Toolbar tb_reply_more;
	private PullToRefreshListView lvReply;
	private CommentItemView commentHeadView;
	private ArrayList<Reply> replyList;
	private EditText et_reply_input;
	private ImageButton ib_reply_send;
	private int total = 0;
	private ReplyListAdapter mAdapter;
	private PullRefreshListViewUtil pullListView;
	private NotificationManager ntm;

	/**
	 * Notification id shared by notificationShow, sendSuccess and sendFailed, so each later notify
	 * replaces the earlier one; initialize overwrites the starting value.
	 */
	private int ntm_number=350;

	private Context context;
	private Comment comment;

	public ReplyListView(Context context) {
		super(context);
		this.context = context;
		comment=null;
		initialize();
	}

	public ReplyListView(Context context, Comment comment) {
		super(context);
		this.context = context;
		this.comment = comment;
		initialize();
	}

	private void initialize() {

		Random random = new Random();
		// Random id so separate instances rarely overwrite each other's notifications, e.g.
		// nextInt() returning -40000 gives 40000 % 16000 = 8000, so the id is 21001.
		ntm_number = Math.abs(random.nextInt())%16000+13001;

		// Inflating with a null root drops the layout's root parameters, so explicit MATCH_PARENT
		// parameters are supplied when adding it.
		addView(LayoutInflater.from(context).inflate(R.layout.reply_more, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Order matters: initView finds lvReply, tb_reply_more and pullListView, which initHead,
		// initData and loadData all use.
		initView();
		initHead();
		initData();
		loadData();

		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("moreReply_replySuccess");
		intentFilter.addAction("moreReply_replyFail");
		receive = new MyBroadcastReceive();
		// Stays registered on the context until onDestroy unregisters it.
		context.registerReceiver(receive, intentFilter);
	}

	private void initView() {
		clReplyMore = (CoordinatorLayout) findViewById(R.id.cl_reply_more);
		tb_reply_more=(Toolbar) findViewById(R.id.tb_reply_more);
		lvReply=(PullToRefreshListView)findViewById(R.id.lv_list);
		pullListView = new PullRefreshListViewUtil(context,true);
		// Pages hold 30 replies; GetDataTask reads the current page and this size back from
		// pullListView to build its request.
		pullListView.setPageSize(30);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lvReply, swipeRefreshLayout);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			
			@Override
			public void execute(int currentPage, int pageSize,boolean isRefresh) {
				// The page arguments are ignored because GetDataTask asks pullListView for them
				// itself.
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			
			}
		});
		
		et_reply_input=(EditText)findViewById(R.id.et_reply_input);
		ib_reply_send=(ImageButton)findViewById(R.id.ib_reply_send);
		// Caps a reply at 600 characters.
		et_reply_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});
		// The one-argument constructor leaves the Comment null; the hint then names no one,
		// initData seeds no replies and GetDataTask fetches nothing.
		et_reply_input.setHint("回复"+(comment!=null?comment.getAuthor():""));
		et_reply_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only swaps the send icon; the click handler checks for empty input again on its
				// own.
				if (et_reply_input.getText().toString().equals("")) {
					ib_reply_send.setImageResource(R.drawable.ic_send_gray_24dp);
				}
				else {
					ib_reply_send.setImageResource(R.drawable.ic_send_blue_24dp);
				}
			}
		});
		
		ib_reply_send.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				if(DigitApp.getInstance().IsLogin())
				{
					// Empty input does nothing, and the button stays clickable.
					if (et_reply_input.getText().toString().equals("")) ;
					else
					{
						// Blocks repeat sends until GetDataTaskPostComment's onPostExecute makes
						// the button clickable again.
						ib_reply_send.setClickable(false);
						//发布进度栏
						notificationShow();
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindowToken(), 0); 
						// The task copies the input text in onPreExecute, on the UI thread, before
						// the background send.
						new GetDataTaskPostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}				
				}
				else
				{
					// Logged-out users get a dialog whose confirm button opens LoginActivity.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("没有登录，请登录");
					builder.setTitle("注意");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);					
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}				
			}
		});
		
	}
	

	/**
	 * 创建发送时的通知
	 */
	@SuppressLint("NewApi") protected void notificationShow() {
		// ntm is first set here; sendSuccess and sendFailed reuse it, which works because the send
		// click always calls this before starting the post task.
		ntm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setTicker("回复发送中...").setContentTitle("提交回复").setContentText("发送中...")
				.setSmallIcon(R.drawable.ic_notification);
		ntm.notify(ntm_number, mBuilder.build());

	}
	
	/**
	 * Turns the two registered actions into Snackbar messages: a fixed success text, or the
	 * failure text carried in the "value" extra.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("moreReply_replySuccess")){
				showMessage("回复成功");
				
			}else if(action.equals("moreReply_replyFail")){
				String message = intent.getExtras().getString("value");
				showMessage(message);
			}
		}
		
	}
	
	
	private void initHead()
	{
		commentHeadView = new CommentItemView(context);
		if(comment!=null)
		commentHeadView.setCommentByMoreReply(comment);
		// Header goes in before initData attaches the adapter.
		lvReply.addHeaderView(commentHeadView);
	}
	
	private void showMessage(String message)
	{
		// Guards against a layout without the coordinator, since Snackbar needs a view to attach
		// to.
		if(clReplyMore!=null)
		Snackbar.make(clReplyMore, message, Snackbar.LENGTH_LONG).show();
	}
	
	/**
	 * 发送成功
	 */
	private void sendSuccess() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_done_white_24dp)
				.setTicker("回复发送成功").setContentTitle("发送成功")
				.setContentText("回复已发送");
		ntm.notify(ntm_number, mBuilder.build());

		// Handler is built on the UI thread (this runs from onPostExecute) and clears the success
		// notification 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ntm.cancel(ntm_number);
			}	
		}, 3000);
		
		showMessage("回复成功");
		// Clearing the box also fires the TextWatcher, turning the send icon gray.
		et_reply_input.setText("");
	}
	
	/**
	 * 发送失败
	 */
	private void sendFailed() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_clear_white_24dp)
				.setTicker("回复发送失败").setContentTitle("发送失败")
				.setContentText("回复未能成功发送");
		// Unlike the success case, the failure notification is left showing.
		ntm.notify(ntm_number, mBuilder.build());

	}
	
	private void initData()
	{
		// Seeds the list from the comment's embedded replies, or an empty list, so rows show
		// before the first fetch returns.
		replyList=comment!=null?comment.getReplyList():null;
		if(replyList==null) replyList = new ArrayList<Reply>();
		Reply.sortReply(replyList);
		
		mAdapter = new ReplyListAdapter();
		lvReply.setAdapter(mAdapter);
		
		try {
			// A null comment throws here and is caught, as are non-numeric counts; both give 0,
			// and "-3" is clamped to 0.
			total=Integer.parseInt(comment.getReplycount());
			if(total<1) total=0;
		} catch (Exception e) {
			total=0;
			e.printStackTrace();
		}

		tb_reply_more.setTitle("评论回复 "+total);
	}
	
	private void loadData() { 
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The owner must call this once when discarding the view; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	public void onDestroy(){
		context.unregisterReceiver(receive);
	}
	

	/**
	 * Reads the replyList field on every call, so GetDataTask can swap in a new list and then call
	 * notifyDataSetChanged.
	 */
	private class ReplyListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up directly in replyList, so getItem and getItemId are not used for
			// content.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			ReplyItemView itemView = null;
			View itemView_converView = convertView;
			Reply reply = replyList.get(position);
			// Reuses a recycled row; the cast holds because this adapter only ever returns
			// ReplyItemView rows.
			if(itemView_converView==null)
			{
				itemView  = new ReplyItemView(context);
			}else
			{
				itemView = (ReplyItemView)itemView_converView;
			}
			itemView.setReply(reply);

			return itemView;
		}
		
	}
	
	/**
	 * One reply row; setReply rebinds author, time, content and click listeners, so a recycled row
	 * shows only the new reply.
	 */
	private class ReplyItemView extends LinearLayout
	{
		private TextView tvReplyContent;
		private TextView tvReplyTime;
		private TextView tvReplierName;
		private CircleImageView ivReplierPic;
		private Reply reply;
		private CardView cvReplyItem;
		
		
		public ReplyItemView(Context context) {
			super(context);
			
			
			View view = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
			

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			addView(view, layoutParams);
			
			ivReplierPic=(CircleImageView)findViewById(R.id.iv_replierpic);
			tvReplierName=(TextView)findViewById(R.id.tv_repliername);
			tvReplyContent=(TextView)findViewById(R.id.tv_replycontent);
			tvReplyTime=(TextView)findViewById(R.id.tv_replytime);
			cvReplyItem=(CardView)findViewById(R.id.cv_reply_item);

		}

		/**
		 * Logged-in users get a ReplyInputViewPopup aimed at this reply and shown over the outer
		 * view; others get the login prompt.
		 */
		private void itemClick(Reply reply)
		{
			if(DigitApp.getInstance().IsLogin())
			{
				ReplyInputViewPopup replyInputViewPopupViewPopup= new ReplyInputViewPopup(context,reply,true);
				replyInputViewPopupViewPopup.show(ReplyListView.this);			
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("没有登录，请登录");
				builder.setTitle("注意");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);					
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
		
		private void handleAuthor()
		{
			tvReplierName.setText(reply.getAuthor());		
			// Avatar URL is the Define.avatarmiddle prefix followed by the author id.
			String url = Define.avatarmiddle+reply.getAuthorid();
			Glide.with(context)
					.load(url)
					.dontAnimate()
					.placeholder(R.drawable.user_pic_default)
					.into(ivReplierPic);
			ivReplierPic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Follow follow = new Follow();
					follow.setUid(reply.getAuthorid());
					follow.setUsername(reply.getAuthor());
					Intent intent = new Intent(context, PersonInfoActivityNew.class);
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
		}
		
		private void handleTime()
		{
			// Dateline holds epoch seconds, e.g. "1500000000" becomes 1500000000000 ms before
			// DateTools formats it; an empty or unparsable value is shown raw.
			String time = reply.getDateline();
			try {
				if(!reply.getDateline().equals("")){
					Date date = new Date(Long.parseLong(reply.getDateline())*1000);
					time = DateTools.getDateString(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvReplyTime.setText(time);
		}
		
		/**
		 * Span for the replied-to user's name that opens that user's profile.
		 */
		private class ToPersonInfoClickableSpan extends ClickableSpan{
			  
		    String uid;  
		    String string;  
		    Context context;
		  
		    public ToPersonInfoClickableSpan(String uid, String username,Context context) {  
		        super();  
		        this.uid = uid;  
		        this.string = username;  
		        this.context = context;
		    }  
		    @Override  
		    public void updateDrawState(TextPaint ds) {  
		    	 // Skipping super drops the default link styling and applies only this blue.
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
		 * Prefers comment_message and falls back to comment. The text goes from BB code to HTML,
		 * then to plain text through Html.fromHtml, then through 25x25 emoji spans, then through
		 * URL and @ spans.
		 */
		private void handleContent()
		{		
			String comment_message="";
			String msg = reply.getComment_message();
			if(msg!=null && !msg.equals(""))
				comment_message = msg;
			else
				comment_message = reply.getComment();
			comment_message= HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(comment_message);
			
			// Needed so the ClickableSpans in the text react to taps.
			tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
			
			SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(
					Html.fromHtml(comment_message).toString(), 25, 25);
			ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "little");
			
			// A reply to a user renders as "回复 " + clickable name + " ：" + content, e.g. "回复 Li
			// ：hello" with only "Li" clickable.
			if(reply.getComment_touid()!=null&&!reply.getComment_touid().equals("")){
				tvReplyContent.setText("回复 ");
			
				String toName = reply.getComment_toname();
				SpannableString spaName = new SpannableString(toName);
				ClickableSpan clickName = new ToPersonInfoClickableSpan(reply.getComment_touid(),reply.getComment_toname(),context);
				spaName.setSpan(clickName, 0, toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
				tvReplyContent.append(spaName);
				tvReplyContent.append(" ："); 
				tvReplyContent.append(ssb);
			}
			else
			{
				tvReplyContent.setText(ssb);
			}
			
			// Taps on the text outside a span open the reply popup, the same as a card tap.
			tvReplyContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick(reply);
				}
			});
			tvReplyContent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("复制该条回复到剪贴板？");
					builder.setTitle(context.getString(R.string.app_name));
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Copies the raw stored message, not the rendered text.
									String content="";
									String msg = reply.getComment_message();
									if(msg!=null && !msg.equals(""))
										content = msg;
									else
										content = reply.getComment();
									ClipboardManager cmb = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(content);
									Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT)
									.show();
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
					builder.show();
					// Returning true consumes the long press, so no click follows after the copy
					// dialog opens.
					return true;
				}
			});
		}
		
		public void setReply(Reply reply)
		{
			// A null reply leaves the row showing whatever it held before.
			if(reply != null){
				this.reply = reply;
				handleAuthor();
				handleTime();
				handleContent();
				cvReplyItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						itemClick(reply);
					}
				});
			}
		}
	}
	
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>>
	{
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			if(comment==null) return null;
			// Converts the 1-based page to a row offset, e.g. page 3 with size 30 gives 60.
			int page=(pullListView.getCurrentPage()-1)*pullListView.getPageSize();
			HashMap<String, Object> result =  ApiCaller.getReplysWithPid(comment.getTid(), comment.getPid(), page,pullListView.getPageSize());
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			
			if (result!= null&&result.containsKey("replylist")) {
				
				ArrayList<Reply> tempComments = (ArrayList<Reply>) result
						.get("replylist");
				if(tempComments!=null&&tempComments.size()>0)
				{
					// Page 1 replaces the whole list, including the seeded replies, while later
					// pages append.
					if(pullListView.getCurrentPage()==1)
						replyList = tempComments;
					else
						replyList.addAll(tempComments);
					
					// The toolbar count is refreshed from the server's "count" using the same
					// clamping as initData.
					String replyCount = (String) result.get("count");
					try {
						total = Integer.parseInt(replyCount);
						if(total<1) total=0;
					} catch (Exception e) {
						total=0;
						e.printStackTrace();
					}
					mAdapter.notifyDataSetChanged();
					tb_reply_more.setTitle("评论回复 "+total);
					pullListView.onRefreshComplete(true);

				}else
				{		
					// An empty page adds nothing and ends the refresh with false.
					pullListView.onRefreshComplete(false);
				}

			} else {	
				// The network toast appears only when the app reports no connection; any other
				// failure just ends the refresh.
				if(!DigitApp.getInstance().isConnectNet())Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				pullListView.onRefreshComplete(false);
			}
			super.onPostExecute(result);
		}		
	}
	
	/**
	 * Posts the typed text as a reply to the comment and reports the outcome through the
	 * notification, the Snackbar and the input box.
	 */
	private class GetDataTaskPostComment extends AsyncTask<Object, Object, String>
	{
		String inputString="";
		
		@Override
		protected void onPreExecute() {
			inputString = et_reply_input.getText().toString();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			

			return ApiCaller.replyComment(comment.getTid(), comment.getPid(), inputString);
		}

		@Override
		protected void onPostExecute(String result) {
			
				// Result protocol: "true|…" is success; "false|msg" shows msg, e.g. "false|too
				// short" shows "too short"; null, empty or anything else shows a generic failure.
				if(result==null||result.equals("")) {sendFailed();showMessage("回复失败");}
				else if(result.startsWith("true|")){
					sendSuccess();
				}else if(result.startsWith("false|"))
				{
					String message=result.substring("false|".length(), result.length());
					sendFailed();
					showMessage(message);
				}else
				{
					sendFailed();
					showMessage("回复失败");
				}
				// Re-enables the send button on every outcome.
				ib_reply_send.setClickable(true);
		}		
	}
}
