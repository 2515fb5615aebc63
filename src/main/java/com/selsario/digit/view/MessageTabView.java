package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageTabView extends LinearLayout{
	private ArrayList<View> viewContainer = new ArrayList<>();
	private ViewPager vp_home;
	private PagerSlidingTabStrip strip;
	private LinearLayout ll_filter, ll_login, ll_no_login;
	private TextView tv_filter, tv_arrow;
	// 广播接收器
	private MyBroadcastReceive re;
	private Context mcontext;
	private Integer noticeNum = 0, praiseNum = 0, chatNum = 0;
	private int currentIndex = 0;
	private boolean isFirstInNotice = true, isFirstInPraise = true,
			isFirstInChat = true;
	private RelativeLayout rl_tab;
	private GetDataTaskMsgNum getDataTaskMsgNum;
	public final static String FILTERED = "filtered";

	public MessageTabView(Context context) {
		super(context);
		initialize(context);
	}

	public MessageTabView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MessageTabView(Context context, @Nullable AttributeSet attrs,
						  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public MessageTabView(Context context, AttributeSet attrs,
						  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context);
	}

	private void initialize(final Context context) {
		this.mcontext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.message_new,
				null);
		addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (viewContainer.size() < 3) {
			MessageNoticeView view1 = new MessageNoticeView(context);
			MessagePraiseView view2 = new MessagePraiseView(context);
			MessageChatView view3 = new MessageChatView(context);
			viewContainer.add(view1);
			viewContainer.add(view2);
			viewContainer.add(view3);
		}
		initView();
		// 接受消息数刷新及登录状态广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_noticecount");
		filter.addAction("update_likecount");
		filter.addAction("update_msgcount");
		filter.addAction("logout");
		filter.addAction("login_sucess");
		re = new MyBroadcastReceive();
		context.registerReceiver(re, filter);
	}

	private void initView() {
		rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
		ll_no_login = (LinearLayout) findViewById(R.id.ll_no_login);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		CardView cv_login = (CardView) findViewById(R.id.cv_login);
		cv_login.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(mcontext, LoginActivity.class);
				mcontext.startActivity(intent);
			}
		});
		DigitApp.getInstance().persistLoad();
		if (DigitApp.getInstance().IsLogin()) {
			ll_login.setVisibility(View.VISIBLE);
			ll_no_login.setVisibility(View.GONE);
		} else {
			ll_no_login.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
		}
		vp_home = (ViewPager) findViewById(R.id.vp_home);
		strip = (PagerSlidingTabStrip) findViewById(R.id.psts_home);

		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return viewContainer.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				((ViewPager) container).removeView(viewContainer.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "评论" : position == 1 ? "赞" : "私信";
			}

		};
		vp_home.setAdapter(adapter);
		vp_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				if (position == 0 && !isFirstInNotice && noticeNum > 0) {
					((MessageNoticeView) viewContainer.get(position))
							.startLoadData();
				} else if (position == 1 && (isFirstInPraise || praiseNum > 0)) {
					((MessagePraiseView) viewContainer.get(position))
							.loadData();
					isFirstInPraise = false;
				} else if (position == 2 && (isFirstInChat || chatNum > 0)) {
					((MessageChatView) viewContainer.get(position)).loadData();
					isFirstInChat = false;
				}
				changeFilterState(position);
			}

		});

		float tabPadding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		int padding = Math.round(tabPadding);
		strip.setTabPaddingLeftRight(padding);
		strip.setIndicatorMatchTitle(true);
		strip.setShouldExpand(false);
		strip.setViewPager(vp_home);
		strip.setDividerColor(0);
		strip.setUnderlineHeight(0);
		strip.setIndicatorHeight(8);
		strip.setTextColor(Color.rgb(137, 142, 141));
		strip.setIndicatorColor(Color.rgb(70, 157, 230));
		strip.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
			@Override
			public void onTagClick(int index) {
				if (index == 0) {
					((MessageNoticeView) viewContainer.get(index))
							.scrollToTop();
				} else if (index == 1) {
					((MessagePraiseView) viewContainer.get(index))
							.scrollToTop();
				} else if (index == 2) {
					((MessageChatView) viewContainer.get(index)).scrollToTop();
				}
			}
		});
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		tv_filter = (TextView) findViewById(R.id.tv_filter);
		tv_arrow = (TextView) findViewById(R.id.tv_arrow);
		ll_filter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewContainer.size() > 0) {
					((MessageNoticeView) viewContainer.get(0)).showFilterMenu(
							tv_filter, tv_arrow);
				}
			}
		});
	}

	// 改变过滤按钮显示状态
	private void changeFilterState(int position) {
		if (position == 0) {
			ll_filter.setVisibility(View.VISIBLE);
		} else {
			ll_filter.setVisibility(View.INVISIBLE);
		}
	}

	private void initContent() {
		if (viewContainer.size() > 0) {
			((MessageNoticeView) viewContainer.get(0)).startLoadData();
			isFirstInNotice = false;
		}
	}

	private void initTabBadgeNum() {
		if (strip != null) {
			strip.setTabBadgeNum(0, noticeNum);
			strip.setTabBadgeNum(1, praiseNum);
			strip.setTabBadgeNum(2, chatNum);
		}
		if (viewContainer.size() > 0) {
			if (noticeNum < 1) {
				((MessageNoticeView) viewContainer.get(0)).setFilterMenuBadge(false);
			} else {
				((MessageNoticeView) viewContainer.get(0)).setFilterMenuBadge(true);
			}
		}
	}

	private void startLoadDataTask(boolean initContent) {
		getDataTaskMsgNum = new GetDataTaskMsgNum(initContent);
		getDataTaskMsgNum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void cancelTask() {
		if (getDataTaskMsgNum != null) {
			getDataTaskMsgNum.cancel(true);
			getDataTaskMsgNum = null;
		}
	}

	public void changeTheme() {
		rl_tab.setBackgroundColor(ThemeResUtil.getToolbarColor());
		strip.setSelectTextColor(ThemeResUtil.getTabColor());
		strip.setSelectPosition(strip.getCurrentPosition());
		ll_no_login.setBackgroundColor(ThemeResUtil.getBackgroundHomeColor());
		if(!FILTERED.equals(tv_arrow.getContentDescription())){
			tv_filter.setTextColor(ThemeResUtil.getTitleColor());
			tv_arrow.setTextColor(ThemeResUtil.getTitleColor());
		}
		if (viewContainer.size() > 0) {
			((MessageNoticeView) viewContainer.get(0)).changeTheme();
			((MessagePraiseView) viewContainer.get(1)).changeTheme();
			((MessageChatView) viewContainer.get(2)).changeTheme();
		}
	}

	public void scrollToTop() {
		if (viewContainer.size() > 0) {
			if (currentIndex == 0) {
				((MessageNoticeView) viewContainer.get(0)).scrollToTop();
			} else if (currentIndex == 1) {
				((MessagePraiseView) viewContainer.get(1)).scrollToTop();
			} else if (currentIndex == 2) {
				((MessageChatView) viewContainer.get(2)).scrollToTop();
			}
		}
	}

	public void loadData() {
		DigitApp.getInstance().persistLoad();
		if (DigitApp.getInstance().IsLogin()) {
			if (isFirstInNotice) {
				isFirstInNotice = false;
				startLoadDataTask(true);
			} else {
				startLoadDataTask(false);
			}
		}
	}

	public void onDestroy() {
		if (viewContainer.size() > 0) {
			((MessageNoticeView) viewContainer.get(0)).onDestroy();
			((MessagePraiseView) viewContainer.get(1)).onDestroy();
			((MessageChatView) viewContainer.get(2)).onDestroy();
		}
		if (re != null) {
			mcontext.unregisterReceiver(re);
		}
		cancelTask();
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent _intent) {
			String action = _intent.getAction();
			if (action.equals("update_noticecount")
					|| action.equals("update_likecount")
					|| action.equals("update_msgcount")) {
				cancelTask();
				startLoadDataTask(false);
			} else if (action.equals("logout")) {
				ll_no_login.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				if (viewContainer.size() > 0) {
					((MessageNoticeView) viewContainer.get(0)).logout();
					((MessagePraiseView) viewContainer.get(1)).logout();
					((MessageChatView) viewContainer.get(2)).logout();
				}
			} else if (action.equals("login_sucess")) {
				ll_no_login.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
				vp_home.setCurrentItem(0);
				isFirstInNotice = true;
				isFirstInPraise = true;
				isFirstInChat = true;
			}
		}
	}

	private class GetDataTaskMsgNum extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		private boolean initContent = false;

		public GetDataTaskMsgNum(boolean initContent) {
			this.initContent = initContent;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			DigitApp.getInstance().persistLoad();
			return ApiCaller.getUserInfoWithUid(DigitApp.getInstance()
					.appSettings.uid);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("newprompt")
					&& result.containsKey("newpm")
					&& result.containsKey("newlike")) {
				noticeNum = (Integer) result.get("newprompt");
				chatNum = (Integer) result.get("newpm");
				praiseNum = (Integer) result.get("newlike");
			}
			initTabBadgeNum();
			if (initContent) {
				initContent();
			}
			super.onPostExecute(result);
		}

	}

}
