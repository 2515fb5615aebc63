/*
 * Shows the user's own content as ViewPager pages under a PagerSlidingTabStrip. There are three
 * fixed pages, plus a fourth news page when the user's group qualifies. initTabView builds the
 * pages once into viewContainer. The adapter, the page listener, scrollToTop and onDestroy all
 * look pages up by index 0 to 3 and cast them to fixed types, so the insertion order must stay the
 * same. Selecting page 1, 2 or 3 calls that page's startLoadData, and tapping a tab scrolls the
 * current page to its top.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyCreationView extends LinearLayout {

	/**
	 * Index of the selected page, set in onPageSelected and read by scrollToTop.
	 */
	private int currentIndex = 0;
	/**
	 * In order: article, topic, picture and, optionally, news page. The casts elsewhere depend on
	 * this order.
	 */
	ArrayList<View> viewContainer = new ArrayList<View>();
	private Context context;
	public MyCreationView(Context context) {
		super(context);
		this.context=context;
		View mainView=LayoutInflater.from(context).inflate(R.layout.my_creation,null);
		addView(mainView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
		
	}

	private void initialize(){
		initTabView();
		ViewPager vpContent = (ViewPager) findViewById(R.id.vp_content);
		PagerSlidingTabStrip psts = (PagerSlidingTabStrip) findViewById(R.id.psts_tab);
		PagerAdapter pageAdapter = new PagerAdapter() {
			// Pages live in viewContainer, so destroyItem only detaches them and instantiateItem
			// reattaches the same instance. It returns the view itself, which is why
			// isViewFromObject compares by identity.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				(container).removeView(viewContainer.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				String title;
				// The title is chosen by position, and any position of 3 or more gets the fourth
				// title.
				if (position == 0) {
					title = "文章";
				} else if (position == 1) {
					title = "话题";
				} else if (position == 2) {
					title = "鲸图";
				} else{
					title="鲸闻";
				}
				return title;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewContainer.size();
			}
		};
		vpContent.setAdapter(pageAdapter);

		vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// startLoadData is called on every selection of pages 1 to 3; page 0 gets no such
				// call here.
				if (position == 1) {
					((MyTopicView) viewContainer.get(1)).startLoadData();
				} else if (position == 2) {
					((MyWhalePictureView) viewContainer.get(2)).startLoadData();
				} else if(position==3){
					((MyNewsView)viewContainer.get(3)).startLoadData();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		psts.setShouldExpand(true);
		psts.setViewPager(vpContent);
		// A color of 0 and an underline height of 0 hide the divider and the underline.
		psts.setDividerColor(0);
		psts.setUnderlineHeight(0);
		psts.setIndicatorHeight(8);
		psts.setTextColor(Color.rgb(137, 142, 141));
		psts.setIndicatorColor(Color.rgb(70, 157, 230));
		psts.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
			@Override
			public void onTagClick(int index) {
				scrollToTop();
			}
		});
	
	}
	private void initTabView() {
		// persistLoad runs before isNewsAuthor reads appSettings.
		DigitApp.getInstance().persistLoad();
		// The size check stops the pages from being added twice if this method runs again.
		if (viewContainer.size() < 3) {
			MyArticleView myArticleView = new MyArticleView(context);
			MyTopicView myTopicView = new MyTopicView(context);
			MyWhalePictureView myTujinView = new MyWhalePictureView(context);
			viewContainer.add(myArticleView);
			viewContainer.add(myTopicView);
			viewContainer.add(myTujinView);
			if (isNewsAuthor()) {
				MyNewsView myNewsView = new MyNewsView(context);
				viewContainer.add(myNewsView);
			}
		}
	}

	private boolean isNewsAuthor() {
		// True when the group name equals a fixed string or the group id is "1".
		return DigitApp.getInstance().appSettings.groupname.equals(
				"尾巴核心团队")
				|| DigitApp.getInstance().appSettings.groupid
						.equals("1");
	}

	/*
	 * 将当前标签页滚动到顶部
	 */
	public void scrollToTop() {
		if (currentIndex == 0) {
			((MyArticleView) viewContainer.get(0)).scrollToTop();
		} else if (currentIndex == 1) {
			((MyTopicView) viewContainer.get(1)).scrollToTop();
		} else if (currentIndex == 2) {
			((MyWhalePictureView) viewContainer.get(2)).scrollToTop();
		} else if(currentIndex==3){
			((MyNewsView) viewContainer.get(3)).scrollToTop();
		}
	}

	public void onDestroy() {
		// A non-empty container always holds the first three pages. The news page exists only when
		// the size is 4 or more.
		if (!viewContainer.isEmpty()) {
			((MyArticleView) viewContainer.get(0)).onDestroy();
			((MyTopicView) viewContainer.get(1)).onDestroy();
			((MyWhalePictureView) viewContainer.get(2)).onDestroy();
			if(viewContainer.size()>=4){
				((MyNewsView) viewContainer.get(3)).onDestroy();
			}
		}
	}
}
