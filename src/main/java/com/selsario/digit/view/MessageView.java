package com.selsario.digit.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoSlideActivity;
import com.selsario.digit.activity.SendMessageActivity;
import com.selsario.digit.component.CommentPopup;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.component.SectionListViewAdapter;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// "消息"
public class MessageView extends LinearLayout {

	private ProgressDialog dialog;
	private ListView lv_message;
	ArrayList<Notice> notices2;
	ArrayList<Notice> notices;
	LinearLayout ll_tab_message_tips_selected;
	LinearLayout ll_tab_message_messages_selected;
	SectionListViewAdapter mAdater;
	ArrayList<Pm> pms;
	PmListAdater mAdaterpm;
	TextView tv_message_messages_num;
	TextView tv_message_tips_num;
	PullRefreshListViewUtil pullListView;
	ImageView iv_nodata;
	int selectedIndex = 0;
	public Context context;

	public MessageView(Context context, Intent intent) {
		super(context);
		this.context = context;
		// load layout
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.message, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(view, layoutParams);

		initialize();
	}

	private void initButtons() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back is signalled by a broadcast, and this view does not close anything
				// itself.
				Intent intent = new Intent("menu_selected1");
				context.sendBroadcast(intent);
			}
		});

		pullListView = new PullRefreshListViewUtil(context, true);
		pullListView.setPageSize(20);

		com.selsario.digit.component.PullToRefreshListView lv_list = (com.selsario.digit.component.PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				pullListView.loadMore();
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				DigitApp.getInstance().isConnectNet() ;
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
				
			}
		});
		
		lv_message = lv_list;
		lv_message.setSelector(R.drawable.list_item_selector);
		pullListView.setListView(lv_message);
		lv_list.onRefreshComplete();
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			@Override
			public void execute(int currentpage, int pagesize, boolean refresh) {
				// Paging callbacks are routed by the active tab. Index 0 loads notices, and any
				// other index loads private messages.
				if (selectedIndex==0) {
					GetDataTask getDataTask = new GetDataTask();
					getDataTask.execute();
				}else{
					GetDataTaskChat getDataTask = new GetDataTaskChat();
					getDataTask.execute();
				}
				
			}
		});

		pullListView.setCurrentPage(1);

		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from the ListView include the pull-to-refresh header rows. They are
				// shifted so that 0 is the first data row before indexing the adapter or pms.
				int headerViewsCount = lv_message.getHeaderViewsCount();
				position = position - headerViewsCount;

				if (selectedIndex == 0) {

					// This call stores its answer in the adapter's section and row fields rather
					// than returning it. Those fields must be read right after the call.
					mAdater.getSectionAndRowIndex(position);
					int section = mAdater.section;
					int row = mAdater.row;
					Notice notice = null;
					// An empty section still shows one placeholder row (see
					// numberOfRowsInSection). Tapping that row returns here instead of indexing an
					// empty list.
					if (section == 0) {
						if (notices2==null || notices2.size() < 1)
							return;
						notice = notices2.get(row);
					} else if (section==1) {
						if (notices==null || notices.size() < 1)
							return;
						notice = notices.get(row);
					}else {
						return;
					}

					// Notices of type "post" open the comment popup. Every other type opens the
					// sender's profile.
					if (notice.getType().equals("post")) {
						// comments

						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						GetDataTaskCommentInfo dataTask = new GetDataTaskCommentInfo();
						dataTask.execute(notice);

					} else {
						// follow
						Follow follow = new Follow();
						follow.setUid(notice.getFrom_id());
						// The username source depends on the notice kind. A post uses the author
						// field, while a "following" notice carries the follower's name in its
						// text. Any other kind leaves the username unset.
						if (notice.getFrom_idtype().equals("post")) {
							follow.setUsername(notice.getAuthor());
						} else if (notice.getFrom_idtype().equals("following")) {
							follow.setUsername(notice.getText());
						}

						Intent intent = new Intent(context,
								PersonInfoSlideActivity.class);

						intent.putExtra("follow", follow);
						context.startActivity(intent);

					}
					
				}else if (selectedIndex==1) {
					//messages
					
					Intent intent = new Intent(context,
							 SendMessageActivity.class);
					// After the header offset, position indexes pms directly, because the messages
					// list has no sections.
					Pm pm = pms.get(position);
					intent.putExtra("userid", pm.getTouid());
					intent.putExtra("username", pm.getTousername());
					context.startActivity(intent);
					
					
				}

			}
		});

		initProgressDialog();

		LinearLayout ll_tab_message_tips = (LinearLayout) findViewById(R.id.ll_tab_message_tips);
		ll_tab_message_tips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is reset and the adapter is swapped before the task starts, so the
				// first result replaces the other tab's data instead of appending to it.
				pullListView.setCurrentPage(1);
				selectedIndex = 0;
				refreshTabs();
				loadData();
				iv_nodata.setVisibility(View.GONE);
				GetDataTask getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		});
		LinearLayout ll_tab_message_messages = (LinearLayout) findViewById(R.id.ll_tab_message_messages);
		ll_tab_message_messages.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pullListView.setCurrentPage(1);
				selectedIndex = 1;
				refreshTabs();
				loadData();
				GetDataTaskChat getDataTask = new GetDataTaskChat();
				getDataTask.execute();
			}
		});

		tv_message_tips_num = (TextView) findViewById(R.id.tv_message_tips_num);
		tv_message_messages_num = (TextView) findViewById(R.id.tv_message_messages_num);

		ll_tab_message_tips_selected = (LinearLayout) findViewById(R.id.ll_tab_message_tips_selected);
		ll_tab_message_messages_selected = (LinearLayout) findViewById(R.id.ll_tab_message_messages_selected);

		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) iv_nodata.getLayoutParams();
		laParams.width = Define.widthPx;
		// The placeholder image keeps a 640:549 aspect at full screen width. For example, a width
		// of 1080 gives a height of 1080 * 549 / 640 = 926.
		laParams.height = (int) (Define.widthPx*549.0/640);
		iv_nodata.setLayoutParams(laParams);
		
		
	}

	
	private void initialize() {
		initButtons();
		initData();
		loadData();

		refreshTabs();

		
		
		pullListView.setCurrentPage(1);
		// The first notice load runs only when logged in. Otherwise the "login_sucess" broadcast
		// triggers it later.
		if (DigitApp.getInstance().IsLogin()) {
			GetDataTask getDataTask = new GetDataTask();
			getDataTask.execute();
		}
		
		// Two broadcasts drive this view. "login_sucess" reloads page 1 of the current tab, and
		// "newmessage" toggles the unread badges.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_sucess");
		intentFilter.addAction("newmessage");
		MyBroadcastReceive receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);
		
	}

	private void refreshTabs() {
		if (selectedIndex == 0) {
			ll_tab_message_tips_selected.setVisibility(View.VISIBLE);
			ll_tab_message_messages_selected.setVisibility(View.INVISIBLE);
		} else {
			ll_tab_message_tips_selected.setVisibility(View.INVISIBLE);
			ll_tab_message_messages_selected.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		if (notices == null) {
			notices = new ArrayList<Notice>();
		}
		if (notices2 == null) {
			notices2 = new ArrayList<Notice>();
		}

		pms = LogicControl.getPms();
		if (pms == null) {
			pms = new ArrayList<Pm>();
		}

		mAdater = new SectionListViewAdapter(new MySectionListViewCallBack());
		mAdaterpm = new PmListAdater();
	}

	public void loadData() {
		if (selectedIndex == 0) {
			lv_message.setAdapter(mAdater);
		}else {
			lv_message.setAdapter(mAdaterpm);
		}

		// The unread badge follows notices2. It is visible only while there is at least one unread
		// notice.
		if (notices2 != null && notices2.size() > 0)
			tv_message_tips_num.setVisibility(View.VISIBLE);
		else
			tv_message_tips_num.setVisibility(View.INVISIBLE);
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	private class GetDataTask extends
			AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// Two requests are made per load. The call with false fills notices2, which is section
			// 0, titled "未读消息". The call with true is returned and becomes notices, section 1,
			// titled "已读消息". notices2 is replaced here on the background thread and always uses
			// the current page without appending.
			HashMap<String, Object> map = ApiCaller
					.getReadNoticeListWithPage(
							pullListView.getCurrentPage(),false);
			if (map != null && map.containsKey("notices")) {
				notices2 = (ArrayList<Notice>) map.get("notices");
				if (notices2 == null) {
					notices2 = new ArrayList<Notice>();
				}
			}

			map = ApiCaller
					.getReadNoticeListWithPage(
							pullListView.getCurrentPage(),true);
			return map;
		}


		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("notices")) {
				// Page 1 replaces the list, and later pages append to it. A pull-to-refresh resets
				// to page 1 first, so a refresh never duplicates rows.
				if (pullListView.getCurrentPage() == 1) {
					notices = (ArrayList<Notice>) result.get("notices");
				} else {
					notices.addAll((ArrayList<Notice>) result.get("notices"));
				}

				if (notices == null) {
					notices = new ArrayList<Notice>();
				}

				if (notices.size() > 0) {
					pullListView.onRefreshComplete(true);
				}else {
					pullListView.onRefreshComplete(false);
				}	


				if (notices2 != null && notices2.size() > 0)
					tv_message_tips_num.setVisibility(View.VISIBLE);
				else
					tv_message_tips_num.setVisibility(View.INVISIBLE);

			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					if (!DigitApp.getInstance().isConnectNet())
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT)
								.show();
					
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(false);
				}
				

			}

			// A first page shorter than the page size (20) means there is nothing more to load, so
			// load-more is turned off even when rows came back.
			if (pullListView.getCurrentPage()==1 && notices.size() < pullListView.getPageSize()) {
				pullListView.onRefreshComplete(false);
			}

			mAdater.notifyDataSetChanged();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			iv_nodata.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	private class GetDataTaskChat extends
			AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			HashMap<String, Object> map = ApiCaller
					.getMsgListWithPage(
							pullListView.getCurrentPage());
			
			if (map!=null && map.containsKey("pageallnum")) {
				int pageallNum = (Integer) map.get("pageallnum");
				int currentPage = pullListView.getCurrentPage();
				
				// The messages API reports the total page count. When the requested page is more
				// than one page past the end, the page number is clamped to pageallnum + 1 and the
				// result is dropped, so onPostExecute takes the no-data branch and stops further
				// loading.
				if (currentPage-1>pageallNum) {
					pullListView.setCurrentPage(pageallNum+1);
					map = null;
				}
			}
			
			return map;
		}


		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("pms")) {
				if (pullListView.getCurrentPage() == 1) {
					pms = (ArrayList<Pm>) result.get("pms");
				} else {
					pms.addAll((ArrayList<Pm>) result.get("pms"));
				}

				if (pms == null) {
					pms = new ArrayList<Pm>();
				}
				
				if (result!=null&&result.containsKey("pageallnum")) {
					int pageallNum = (Integer) result.get("pageallnum");
					int currentPage = pullListView.getCurrentPage();
					
					// This check is one page stricter than the background one. Once the current
					// page reaches the last page (currentPage - 1 >= pageallnum), paging is pinned
					// just past the end and load-more is turned off. For example, with pageallnum
					// = 3, page 4 triggers it.
					if (currentPage-1>=pageallNum) {
						pullListView.setCurrentPage(pageallNum+1);
						pullListView.onRefreshComplete(false);
					}
				}
				
				
				
				if (pullListView.getCurrentPage()==1 && pms.size() < pullListView.getPageSize()) {
					pullListView.onRefreshComplete(false);
				}
				
				if (pullListView.getCurrentPage()==1) {
					if (pms==null || pms.size()<1) {
						iv_nodata.setVisibility(View.VISIBLE);
					}else {
						iv_nodata.setVisibility(View.GONE);
					}
					
				}

			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					if (!DigitApp.getInstance().isConnectNet())
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT)
								.show();
					
					pullListView.onRefreshComplete(false);
				} else {
					if (pullListView.getCurrentPage()==1) {
						if (pms==null || pms.size()<1) {
							iv_nodata.setVisibility(View.VISIBLE);
						}else {
							iv_nodata.setVisibility(View.GONE);
						}
						
					}
					pullListView.onRefreshComplete(false);
				}
			}


			mAdaterpm.notifyDataSetChanged();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}	
	
	
	private class GetDataTaskCommentInfo extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		Notice notice;

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// The notice is kept in a field because onPostExecute passes it to the popup together
			// with the fetched comment.
			notice = (Notice) params[0];

			String cid = notice.getFrom_id(), fid = notice.getFrom_fid(), pid = notice
					.getPid();
			HashMap<String, Object> result = ApiCaller
					.getCommentWithCommentid(cid, fid, pid);

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			CommentPopup commentPopup = new CommentPopup(context);
			commentPopup.setData(notice, result);

			int[] location = new int[2];
			MessageView.this.getLocationOnScreen(location);

			// The popup is anchored at this view's on-screen position. The dialog is dismissed
			// only after the popup is shown.
			if (!commentPopup.isShowing()) {
				commentPopup.show(MessageView.this, location,
						-1, -1, -1);
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			super.onPostExecute(result);
		}
	}

	class MessageItemView extends LinearLayout {

		TextView tv_title, tv_content, tv_time;

		RoundedImageView iv_icon;
		LinearLayout ll_empty, ll_full;

		public MessageItemView(Context context) {
			super(context);

			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.message_item, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, layoutParams);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_time = (TextView) findViewById(R.id.tv_time);

			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
			iv_icon.setCornerRadius((int)(5 * Define.DENSITY));
			iv_icon.setRoundBackground(true);

			ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
			ll_full = (LinearLayout) findViewById(R.id.ll_full);
		}

		public void setNotice(Notice notice) {
			String note = notice.getText();
			// The uid stays "0" for notice kinds other than "post" and "following", so the avatar
			// URL then ends in 0.
			String uid = "0";
			Log.d("message", "message111 "+note);
			Log.d("message", "message112 "+notice.getNote());
			
			if (notice.getFrom_idtype().equals("post")) {
				tv_title.setText(notice.getAuthor());
				tv_content.setText(note);
				uid = notice.getAuthorid();
			} else if (notice.getFrom_idtype().equals("following")) {
				tv_title.setText(note);
				tv_content.setText(note + " 收听了您");
				uid = notice.getFrom_id();
			}

			String dateLine = notice.getDateline();
			String timeStr = "";
			if (dateLine != null && !dateLine.equals("")) {
				try {
					// The dateline is in seconds since the epoch, and Date works in milliseconds.
					// For example, "60" becomes 60000. A non-numeric value is swallowed, and the
					// time field is left blank.
					long milliseconds = Long.parseLong(dateLine) * 1000;

					if (DateTools.isToday(milliseconds)) {
						timeStr = "今天";
					} else if (DateTools.isNDaysAgo(milliseconds, 1)) {
						timeStr = "昨天";
					} else {
						timeStr = DateTools.dateToStr(new Date(milliseconds),
								"yyyy-MM-dd");
					}
				} catch (Exception e) {
				}
			}
			tv_time.setText(timeStr);

			String url = Define.avatarsmall + uid;
			String file = Define.getFilenameForUrl(url);
			// While online, any cached avatar file is deleted first so the helper fetches a fresh
			// copy. While offline, the cached copy is kept and shown.
			if (new File(file).exists() && DigitApp.getInstance().isConnectNet()) {
				new File(file).delete();
			}
			UrlImageViewHelper.setUrlDrawable(iv_icon, url,
					R.drawable.user_default);

			final String uidf = uid;
			final String usernamef = notice.getAuthor();
			// The avatar opens a profile only for post notices. For other kinds, a recycled view
			// may keep an earlier listener.
			if (notice.getFrom_idtype().equals("post")) {
				iv_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// follow
						Follow follow = new Follow();
						follow.setUid(uidf);
						follow.setUsername(usernamef);

						Intent intent = new Intent(context,
								PersonInfoSlideActivity.class);

						intent.putExtra("follow", follow);
						context.startActivity(intent);

					}
				});
			}

		}

		public void setIsFull(boolean isFull) {
			if (isFull) {
				ll_empty.setVisibility(View.GONE);
				ll_full.setVisibility(View.VISIBLE);
			} else {
				ll_empty.setVisibility(View.VISIBLE);
				ll_full.setVisibility(View.GONE);
			}
		}

		
		/**
		 * The avatar of a message row always opens the profile of the other party (touid).
		 */
		public void setPm(final Pm pm) {
			tv_title.setText(pm.getTousername());
			String note = pm.getMessage();
			// An empty message is shown as "[表情]", so the row never appears blank.
			if (note.length()<1) {
				note = "[表情]";
			}
			Log.d("message", "message222 "+note);

			ArrayList<ArrayList<String>> matchArray = new ArrayList<ArrayList<String>>();

			// smiley <img> tags become emoji codes, other images are dropped
			Pattern r = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>");
			Matcher m = r.matcher(note);
			while (m.find()) {
				String gString = m.group(0);
				String vString = m.group(1);

				ArrayList<String> arr = new ArrayList<String>();
				arr.add(gString);
				matchArray.add(arr);

				if (vString.contains("static/image/smiley")) {
					String gName = StringUtil
							.stringByDeletingPathExtension(StringUtil
									.getNamePart(vString));
					// The file name without its extension is wrapped as an emoji code. For
					// example, ".../static/image/smiley/x/12.gif" becomes "{:1_112:}".
					gName = "{:1_1" + gName + ":}";
					note = note.replace(gString, gName);
				} else {
					note = note.replace(gString, "");
				}

			}

			// The emoji codes made above are turned into markup that Html.fromHtml resolves
			// through the image getter.
			note = EmojiParser.revisesEmotionPattern(note,true);

			tv_content.setText(Html.fromHtml(note,
					getImageGetterInstance(), null));

			String dateLine = pm.getDateline();
			String timeStr = "";
			if (dateLine != null && !dateLine.equals("")) {
				try {
					long milliseconds = Long.parseLong(dateLine) * 1000;

					if (DateTools.isToday(milliseconds)) {
						timeStr = "今天";
					} else if (DateTools.isNDaysAgo(milliseconds, 1)) {
						timeStr = "昨天";
					} else {
						Date date = new Date(milliseconds);
						timeStr = DateTools.dateToStr(date,
								"yyyy-MM-dd");
					}
				} catch (Exception e) {
				}
			}
			tv_time.setText(timeStr);

			String url = Define.avatarsmall + pm.getTouid();
			String file = Define.getFilenameForUrl(url);
			if (new File(file).exists() && DigitApp.getInstance().isConnectNet()) {
				new File(file).delete();
			}
			UrlImageViewHelper.setUrlDrawable(iv_icon, url,
					R.drawable.user_default);

			iv_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// follow
					Follow follow = new Follow();
					follow.setUid(pm.getTouid());
					follow.setUsername(pm.getTousername());

					Intent intent = new Intent(context,
							PersonInfoSlideActivity.class);

					intent.putExtra("follow", follow);
					context.startActivity(intent);

				}
			});
		}
		
	}

	class MessageItemViewSection extends LinearLayout {

		TextView tv_text;

		public MessageItemViewSection(Context context) {
			super(context);

			LayoutInflater factory = LayoutInflater.from(context);
			View view = factory.inflate(R.layout.message_section, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, (int) (30 * Define.DENSITY));
			addView(view, layoutParams);

			tv_text = (TextView) findViewById(R.id.tv_title);

		}

		public void setTitle(String title) {
			tv_text.setText(title);
		}

	}

	public class MySectionListViewCallBack implements
			SectionListViewAdapter.SectionListViewCallBack {

		@Override
		public int numberOfSectionsInListView() {
			// There are always two sections: unread notices (notices2) followed by read notices
			// (notices).
			return 2;
		}

		@Override
		public int numberOfRowsInSection(int section) {
			// Each section reports at least one row, so an empty section renders a single "empty"
			// item via setIsFull(false) instead of vanishing. Any section other than 0 or 1 has
			// zero rows.
			int rows = 1;

			if (section == 0) {
				if (notices2 == null || notices2.size() < 1) {
					rows = 1;
				} else {
					rows = notices2.size();
				}
			} else if (section == 1) {
				if (notices == null || notices.size() < 1) {
					rows = 1;
				} else {
					rows = notices.size();
				}
			} else {
				rows = 0;
			}

			return rows;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public View getView(int position, int section, int row,
				View convertView, ViewGroup parent) {

			// Rows are recycled. Every branch below must reset the fill state, because a reused
			// view may still show an earlier notice.
			if (convertView == null) {
				convertView = new MessageItemView(context);
			}

			Notice notice;
			if (section == 0) {
				if (notices2 == null || notices2.size() < 1) {
					((MessageItemView) convertView).setIsFull(false);
				} else {
					notice = notices2.get(row);
					((MessageItemView) convertView).setNotice(notice);
					((MessageItemView) convertView).setIsFull(true);
				}
			} else if (section == 1) {
				if (notices == null || notices.size() < 1) {
					((MessageItemView) convertView).setIsFull(false);
				} else {
					notice = notices.get(row);
					((MessageItemView) convertView).setNotice(notice);
					((MessageItemView) convertView).setIsFull(true);
				}

			}

			return convertView;
		}

		@Override
		public View getSectionView(int position, int section, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = new MessageItemViewSection(context);
			}

			if (section == 0) {
				((MessageItemViewSection) convertView).setTitle("未读消息");
			} else if (section == 1) {
				((MessageItemViewSection) convertView).setTitle("已读消息");
			}

			return convertView;
		}

		@Override
		public boolean getSectionViewVisilble(int section) {
			return true;
		}

	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("login_sucess")) {

				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();

			} else if (action.equals("newmessage")) {
				if(intent.getExtras() !=null){
					// Badges are updated only when both counts are present. A count above zero
					// shows the badge, and zero or less hides it with GONE.
					if (intent.getExtras().containsKey("newprompt")&&intent.getExtras().containsKey("newpm")) {
						
						Integer newprompt = intent.getExtras().getInt("newprompt");
						Integer newpm = intent.getExtras().getInt("newpm");
						Logger.getLogger().d("newmessage newprompt "+newprompt+"newpm "+newpm);
						if (newprompt>0) {
							tv_message_tips_num.setVisibility(View.VISIBLE);
						}	else{
							tv_message_tips_num.setVisibility(View.GONE);
						}
						
						if(newpm>0){
							tv_message_messages_num.setVisibility(View.VISIBLE);
						}else{
							tv_message_messages_num.setVisibility(View.GONE);
						}
					}
				}
				
				

			}
		}
	}

	public Html.ImageGetter getImageGetterInstance() {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
					Bitmap bitmap = null;
					// Only local file paths are loaded, as a bitmap of at most 40dp by 40dp.
					// Sources starting with "http" are never fetched and leave the bitmap null.
					if (!source.startsWith("http")) {
						File file = new File(source);
						if (file.exists()) {
							bitmap = UrlImageViewHelper.loadBitmapFromStream(
									context, source, (int) (40 * Define.DENSITY),
									(int) (40 * Define.DENSITY));

						}
					}

					drawable = new BitmapDrawable(bitmap);
					// Bounds are the bitmap's intrinsic size multiplied by the screen density. For
					// example, 40 px at density 2.0 gives 80.
					drawable.setBounds(
							0,
							0,
							(int) (drawable.getIntrinsicWidth() * Define.DENSITY),
							(int) (drawable.getIntrinsicHeight() * Define.DENSITY));
				} catch (Exception e) {
				 	e.printStackTrace();
				 	drawable = null;
				}
				return drawable;
			}
		};
		return imgGetter;
	}
	
	
	public class PmListAdater extends BaseAdapter {
		
		@Override
		public int getCount() {
			// pms is never null here, because initData and the chat task both replace null with an
			// empty list.
			return pms.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = new MessageItemView(context);
			}
			
			Pm pm = pms.get(position);
			((MessageItemView) convertView).setPm(pm);
			((MessageItemView) convertView).setIsFull(true);
			
			return convertView;
		}
	}
}
