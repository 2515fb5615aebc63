/*
 * Shows a private chat with one other user: it reads that user's id and name from the launching
 * intent, lists the conversation in a pull-to-refresh list and sends new messages typed with the
 * keyboard or an emoji panel. Messages are fetched on a thread pool in pages of 10, and the pages
 * are mapped in reverse, so the first load shows the newest page and each pull-down prepends an
 * older one. The pms list, totalPage and isFirst are shared between the adapter and both
 * background tasks, and the tasks' onPostExecute runs on the UI thread. Construction must run
 * initViews, then initData, then loadData, and the host should call onDestroy so that the emoji
 * history is saved.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.PasteEditText;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMessageView extends LinearLayout{
	private Context context;

	/**
	 * Stays empty unless the intent carries both the "userid" and "username" extras; an empty id
	 * is still passed to the send and fetch calls.
	 */
	private String userId = "";
	
	private String username = "";
	
	private Toolbar tb_sendmsg ;
	
	private PullRefreshListViewUtil pullListView;
	
	private PullToRefreshListView lv_message;
	
	private EmojiKeyboard emoji_keyboard;
	
	private PasteEditText et_msg_input;
	
	private LinearLayout ll_emoji;
	
	private ImageView iv_emoji;
	
	private ArrayList<Pm> pms;
	
	private PmListAdapter mAdaterpm;
	
	// 总的页数
	private int totalPage = -1;
	
	/**
	 * Lets only the first non-trivial load jump to the newest message; later loads keep the reader
	 * near the older block they just pulled in.
	 */
	private boolean isFirst = true;
    
    private ProgressDialog dialog;
	
	/**
	 * The layout is inflated before initialize runs, because every findViewById in initViews needs
	 * it. If either extra is missing, both id and name are left as "" and the screen still loads.
	 */
	public SendMessageView(Context context,Intent intent) {
		
		super(context);
		this.context = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		addView(inflater.inflate(R.layout.send_message, null), params);
		
		if( intent != null && intent.getExtras() != null){
			Bundle bundle = intent.getExtras();
			if(bundle.containsKey("username")&&bundle.containsKey("userid")){
				userId = bundle.getString("userid");
				username = bundle.getString("username");
			}
		}
		
		initialize();
	}
	
	/**
	 * loadData sets the adapter built in initData on the list found in initViews and starts the
	 * first fetch, so this order cannot be changed.
	 */
	private void initialize() {
		initViews();//初始化视图
		initData();
		loadData();
	}

	/**
	 * Listeners registered here read ll_emoji and iv_emoji only when an event fires, which happens
	 * after both fields are assigned further down.
	 */
	private void initViews() {
		initProgressDialog();
		this.tb_sendmsg = (Toolbar) findViewById(R.id.tb_sendmsg);
		final ImageView iv_send = (ImageView) findViewById(R.id.iv_send);
		iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSend();
            }
        });
		
		//用来显示对话消息
		pullListView = new PullRefreshListViewUtil(context, true, true, true);
	   	// The size 10 matches the divisor used in GetDataTaskChat to turn the message count into a
	   	// page count.
	   	pullListView.setPageSize(10);
	   	lv_message = (PullToRefreshListView) findViewById(R.id.lv_list);
	    SwipeRefreshLayout swipeRefreshLayout =  (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
	    pullListView.setListView(lv_message, swipeRefreshLayout);
	    pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isPullDown) {
				// The page arguments are ignored; the task reads the current page back from
				// pullListView and maps it to a server page itself.
				new GetDataTaskChat().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
		});
	    
	    lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                if (ll_emoji.getVisibility() == View.VISIBLE) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
                }
            }
        });
		// Any touch on the list closes the keyboard and the emoji panel. Returning false leaves
		// the event unconsumed, so scrolling and item clicks still work.
		lv_message.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                 if (ll_emoji.getVisibility() == View.VISIBLE) {
                        ll_emoji.setVisibility(View.GONE);
                        iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
                    }
				return false;
			}
		});
		// Converts 16dp to pixels for a spacer row added as a list header; at a density of 2.0
		// this gives 32px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  16, getResources().getDisplayMetrics());  
		int px2 = Math.round(px);
		TextView footer  = new TextView(context);
		footer.setHeight(px2);
		footer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout footerParent = new LinearLayout(context);
		footerParent.addView(footer);
		lv_message.addHeaderView(footerParent);
		
		
		et_msg_input = (PasteEditText) findViewById(R.id.et_msg_input);
		
		et_msg_input.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send icon is gray while the field is empty and blue once it holds text;
				// doSend makes the same empty check.
				if(et_msg_input.getText().toString().equals("")){
					iv_send.setImageResource(R.drawable.ic_send_gray_24dp);
				}else{
					iv_send.setImageResource(R.drawable.ic_send_blue_24dp);
				}
			}
		  });
		et_msg_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			      if (ll_emoji.getVisibility() == View.VISIBLE) {
                        ll_emoji.setVisibility(View.GONE);
                        iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
                    }
			}
		});
		iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
		ll_emoji  = (LinearLayout) findViewById(R.id.ll_emoji);
		// Focus is requested after an 8ms delay rather than immediately.
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				et_msg_input.requestFocus();
			}
		}, 8);
		
		iv_emoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel hides the keyboard first and shows the panel 100ms later, and
				// closing hides the panel and shows the keyboard after the same delay. This keeps
				// the two from being on screen together while the window resizes. The icon changes
				// at once to show which input a second tap will switch to.
				if (ll_emoji.getVisibility() != View.VISIBLE) {
					InputMethodManager imm =
			                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(getWindowToken(), 0);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_emoji.setVisibility(View.VISIBLE);
						}
					},100);
					iv_emoji.setImageResource(R.drawable.ic_keyboard_gray_24dp);
				} else {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_emoji.setVisibility(View.GONE);
							InputMethodManager imm =
							        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.showSoftInput(et_msg_input, 0);
						}
					},100);
					iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
				}
			}
		});
		
		emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
		emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
			@Override
			public void click(String emoji) {
				// "deleteEmoji" is the key for the panel's delete action; every other value is
				// inserted into the input as an emoji.
				if (emoji.equals("deleteEmoji")) {
					EmojiUtil.deleteEmoji(et_msg_input);
				}else{
					EmojiUtil.insertEmoji(et_msg_input, emoji);
				}
			}
		});
		// 软键盘弹出时隐藏表情面板
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Treats the keyboard as shown when the part of the window it covers is over a third
			// of the root height. For example, a root of 1920 with a visible frame 1080 tall
			// leaves 840; minus a 72px status bar that is 768, which is above 640, so the emoji
			// panel is hidden.
			Rect r = new Rect();
		    SendMessageView.this.getWindowVisibleDisplayFrame(r);
		    int screenHeight = getRootView().getHeight();
		    int heightDifference = screenHeight - (r.bottom - r.top);
		    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId > 0) {
		        heightDifference -= getResources().getDimensionPixelSize(resourceId);
		    }
		    if (heightDifference > screenHeight/3 && ll_emoji.getVisibility() == View.VISIBLE) {
		    	SendMessageView.this.findViewById(R.id.ll_emoji).setVisibility(View.GONE);
		    }
		}});
	}

	/**
	 * The dialog cannot be cancelled by the user. Both tasks' onPostExecute dismiss it if it is
	 * showing.
	 */
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在发送...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	private void initData() {
		// The list comes from LogicControl; if it is null an empty list is used, so the adapter
		// never sees null on first layout.
		pms = LogicControl.getPms();
		if(pms == null){
			pms = new ArrayList<Pm>();
		}
		mAdaterpm = new PmListAdapter();
	}

	private void loadData() {
		 lv_message.setAdapter(mAdaterpm);
		 tb_sendmsg.setTitle(username);
		 new GetDataTaskChat().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * No request is made when offline or when the input is empty; otherwise the progress dialog is
	 * shown and the send task reads the text itself.
	 */
	private void doSend() {
		if (!DigitApp.getInstance().isConnectNet()) {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		}else if(et_msg_input.getText().toString().equals("")){
			Toast.makeText(context, "消息不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
			new GetDataTaskSend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    }
    
    public void onDestroy() {
        if (emoji_keyboard != null) {
        	emoji_keyboard.saveHistoryEmoji();
        }
    }
	
	/**
	 * Uses two view types so that a recycled convertView is always the same side (left or right)
	 * as the message it is rebound to. getItem returns null and getItemId returns 0, so callers
	 * cannot rely on either.
	 */
	private class PmListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return pms.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getItemViewType(int position) {
			Pm pm = pms.get(position);
			// Type 1 (right-hand layout) is used when the sender id equals the logged-in uid; any
			// other sender gets type 0.
			if(pm.getMsgfromid().equals(DigitApp.getInstance().appSettings.uid)){
				return 1;
			}
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Pm pm;
			View view = convertView;
			pm = pms.get(position);
			// A new item view is built only when nothing is recycled; setPm then rebinds the text,
			// the avatar and both listeners on every call.
			if (view == null) {
				if(getItemViewType(position)==0){
                    view = new MessageItemView(context,false);
				}else{
					view = new MessageItemView(context,true);
				}
			}
			((MessageItemView)view).setPm(pm);
			return view;
		}
	}
	
	/**
	 * A single chat bubble: the right-hand layout is used when me is true and the left-hand one
	 * otherwise, and the flag also selects the span handling in setPm.
	 */
	private class MessageItemView extends LinearLayout{
		
		TextView tv_content;
		CircleImageView iv_icon;
		boolean me;
		public MessageItemView(Context context,boolean me){
			super(context);
			this.me=me;
			View view = LayoutInflater.from(context).inflate(R.layout.message_item_left, null);
			if(me){
				view = LayoutInflater.from(context).inflate(R.layout.message_item_right, null);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(view, params);
			tv_content = (TextView) findViewById(R.id.tv_content);
			iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
		}
		
		public void setPm(final Pm pm){
			// Emoji images in the stored message become tags, then BBCode is turned into HTML with
			// media flags removed. The long-press copy uses this HTML string, not the rendered
			// text.
			String noteString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(EmojiParser.revisesEmotionImageToTag(pm.getMessage(), false));
			final String copyText = noteString;
			tv_content.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(context)
					.setMessage("复制该条私信到剪贴板？")
					.setTitle(context.getString(R.string.app_name))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(copyText);
							Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					})
					.show();
					// Returning false leaves the long press unconsumed after the dialog is shown.
					return false;
				}
			});
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			// The HTML is reduced to plain text, then emoji tags become 25x25 image spans, and
			// links and @-mentions are made clickable with a tag that depends on the side.
			SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(noteString).toString(), 25, 25);
			if(me){
				ssb = UrlSpanUtil.handleUrlAndAt(ssb, context,"chat-me");
			}else{
				ssb = UrlSpanUtil.handleUrlAndAt(ssb, context,"chat");
			}
			tv_content.setText(ssb);
			// The avatar URL is Define.avatarmiddle followed by the author id, with a default
			// picture while it loads.
			Glide.with(context).load(Define.avatarmiddle + pm.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default)
			.into(iv_icon);
			iv_icon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Follow follow = new Follow();
					follow.setUid(pm.getAuthorid());
					follow.setUsername(pm.getMsgfrom());
					Intent intent = new Intent(context, PersonInfoActivityNew.class );
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
		}
	}
	
	 private class GetDataTaskSend extends AsyncTask<Object, Object, String> {

	        String input = "";

	        @Override
	        protected void onPreExecute() {
	        	// The text is captured on the UI thread before doInBackground runs, because the
	        	// background thread must not read the view.
	        	input = et_msg_input.getText().toString();
	            super.onPreExecute();
	        }

	        @Override
	        protected String doInBackground(Object... params) {
	        	String result = ApiCaller.sendMessageToUid(userId,username, input);
	            return result;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            // A result starting with "true" counts as success, and "false|" followed by text
	            // carries a message for the user; for example "false|abc" shows "abc". On success
	            // a local Pm is appended with the current time in seconds, the list scrolls to it
	            // and the input is cleared. The message text is read from the field again here,
	            // not from input.
	            if (result != null && result.startsWith("true")) {
	            	   Pm pm = new Pm();
	            	   pm.setDateline(System.currentTimeMillis()/1000+"");
	            	   pm.setMsgfromid(DigitApp.getInstance().appSettings.uid);
	            	   pm.setAuthorid(DigitApp.getInstance().appSettings.uid);
	            	   pm.setMsgtoid(userId);
	            	   pm.setTousername(username);
	            	   pm.setMsgfrom(DigitApp.getInstance().appSettings.username);
	            	   pm.setMessage(et_msg_input.getText().toString());
	            	   pms.add(pm);
	            	   mAdaterpm.notifyDataSetChanged();
	            	   lv_message.setSelection(pms.size()-1);
	            	   et_msg_input.setText("");
	            }else if(!DigitApp.getInstance().isConnectNet()){
	            	  Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
	            }else if(result!=null && result.startsWith("false|")) {
	            	   String tip = result.substring("false|".length(),result.length());
	            	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            	   builder.setMessage(tip);
	            	   builder.setPositiveButton("确定", null);
	            	   builder.show();
	            }
	            // The progress dialog is dismissed after every outcome.
	            if (dialog != null && dialog.isShowing()) {
	                dialog.dismiss();
	            }
	        }
	  }
	 
	  private class GetDataTaskChat extends AsyncTask<Object, Object, HashMap<String, Object>> {
	        @Override
	        protected HashMap<String, Object> doInBackground(Object... params) {
	            // The page count is unknown on the first load, so page 1 is fetched to read
	            // "count"; for example, a count of 25 gives 2 full pages plus 1, so 3 pages.
	            if (totalPage <= 0) {
	                HashMap<String, Object> result = ApiCaller.getChatListWithUid(userId,1);
	                if (result != null && result.containsKey("pms") && result.containsKey("count")) {
	                        int count = (int) result.get("count");
	                        totalPage = count / 10;
	                        if (count % 10 != 0) {
	                        	totalPage += 1;
	                        }
	                    }
	            }
	            // Returning null here covers both no messages and a failed count request;
	            // onPostExecute then ends the refresh with false.
	            if (totalPage <= 0) return null;
	            if( pms ==null || pms.size()<0){
	            	pullListView.setCurrentPage(1);
	            }
	            // 最新的消息在最后一页，按倒序取页
	            int page = totalPage - pullListView.getCurrentPage()+1;
	            // Pulling past the oldest page returns null, so the refresh ends without a
	            // request.
	            if(pullListView.getCurrentPage()>totalPage){
	            	return null;
	            }
	            return ApiCaller.getChatListWithUid(userId,page);
	        }

	        @Override
	        protected void onPostExecute(HashMap<String, Object> result) {
	            if (result != null && result.containsKey("pms")) {
	                ArrayList<Pm> pmResult = (ArrayList<Pm>) result.get("pms");
	                if (pmResult != null && pmResult.isEmpty() == false) {
	                	// The first page replaces the list object, and the adapter sees it because
	                	// it always reads the pms field. Older pages are inserted at index 0,
	                	// above the messages already shown.
	                	if(pullListView.getCurrentPage()==1){
	                		pms = pmResult;
	                	}else{
	                		pms.addAll(0,pmResult);
	                	}
		           		if(pms==null)   	pms = new ArrayList<Pm>();
	                	mAdaterpm.notifyDataSetChanged();
	                	// Only the first load with more than one message jumps to the newest
	                	// message. Later pages select the last item of the block just added, so
	                	// the view stays near where the reader was.
	                	if(isFirst && pms.size()>1){
	                		isFirst = false;
	                		lv_message.setSelection(pms.size()-1);
	                	}else if(pullListView.getCurrentPage()>1){
	                		lv_message.setSelection(pmResult.size()-1);
	                	}

	                    // The refresh ends with true only when messages arrived; every other path
	                    // passes false.
	                    pullListView.onRefreshComplete(true);
	                } else {
	                    pullListView.onRefreshComplete(false);
	                }
	            } else {
	            	if(!DigitApp.getInstance().isConnectNet()){
		      	    	  Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		      	    	  pullListView.onRefreshComplete(false);
	            	}else{
	            		  pullListView.onRefreshComplete(false);
	            	}
	            }
	            if (dialog != null && dialog.isShowing()) {
	                dialog.dismiss();
	            }
	            // The "update_msgcount" broadcast is sent after every load, whatever the result.
	            context.sendBroadcast(new Intent("update_msgcount"));
	            super.onPostExecute(result);
	        }
	    }
}
