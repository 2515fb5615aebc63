/*
 * Hosts a keyword box above a swipeable pager of seven search result pages and routes keyword
 * events to them. initData builds the pages, each sharing the same EditText, and stores them in
 * viewContainer. The order of viewContainer fixes both the casts by index and the tab titles.
 * Typing only marks every page as stale through setResearch, while pressing the keyboard's search
 * action marks them all and makes the visible page query at once. The other pages query when
 * swiped to. currentIndex is updated on page changes and search actions so that a second tap on
 * the selected tab scrolls that page to the top.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SearchTabView extends LinearLayout{

	private Context context;	
	private EditText et_keyword;
	private ViewPager vp_search;
	/**
	 * Index of the page last selected or searched on; it is compared with tapped tab indexes to
	 * detect a repeat tap.
	 */
	private int currentIndex = 0;
	/**
	 * Latest text of the keyword box, kept in step by the TextWatcher; while it is empty, the
	 * search action and page changes start no query.
	 */
	private String keyWord = "";
	/**
	 * Pages in fixed order 0 to 6. Every cast by index in this class depends on this order, and
	 * the pager adapter hands out these same instances.
	 */
	private ArrayList<View> viewContainer = new ArrayList<View>();
	
		
	public SearchTabView(Context context) {
		super(context);
		this.context = context;
		initialize();
		
	}

	/**
	 * Inflates the layout first because initData looks up the keyword box in it. initData must
	 * then run before initView, which focuses that box and gives the pager viewContainer to show.
	 */
	private void initialize(){
		LayoutInflater inflater = LayoutInflater.from(context);
		addView(inflater.inflate(R.layout.search_new, null), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		initData();
		initView();
		
	}

	private void initData() {
		
		et_keyword = (EditText)findViewById(R.id.et_keyword);
		

		// Every page gets the same keyword box; SearchThreadView, for one, writes a chosen history
		// keyword back into it.
		SearchArticleView articlesSearchTabView = new SearchArticleView(context,et_keyword);
		SearchTopicView topicSearchTabView = new SearchTopicView(context, et_keyword);
		SearchThreadView threadSearchTabView = new SearchThreadView(context, et_keyword);
		SearchWhalePictureView articlePictureSearchTabView = new SearchWhalePictureView(context, et_keyword);
		SearchNewsView articlesNewsSearchTabView = new SearchNewsView(context, et_keyword);
		SearchSecondhandView articlesSecondhandSearchTabView = new SearchSecondhandView(context, et_keyword);
		SearchUserView userSearchTabView = new SearchUserView(context,et_keyword);
		
		viewContainer.add(articlesSearchTabView);
		viewContainer.add(topicSearchTabView);
		viewContainer.add(threadSearchTabView);
		viewContainer.add(articlePictureSearchTabView);
		viewContainer.add(articlesNewsSearchTabView);
		viewContainer.add(articlesSecondhandSearchTabView);
		viewContainer.add(userSearchTabView);
		
		
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		
		et_keyword.requestFocus();
		
		et_keyword.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Only marks pages stale and does not search, so typing sends no requests; the
				// next search action or page selection runs the query.
				keyWord = et_keyword.getText().toString();
				//关键字改变后,各标签页都需要重新搜索
				if(viewContainer.size()>0){
					((SearchArticleView)viewContainer.get(0)).setResearch();
					((SearchTopicView)viewContainer.get(1)).setResearch();
					((SearchThreadView)viewContainer.get(2)).setResearch();
					((SearchWhalePictureView)viewContainer.get(3)).setResearch();
					((SearchNewsView)viewContainer.get(4)).setResearch();
					((SearchSecondhandView)viewContainer.get(5)).setResearch();
					((SearchUserView)viewContainer.get(6)).setResearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
		et_keyword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// The action is consumed (true) whenever it is the search action, even when the
				// keyword is empty and only a toast is shown; other actions return false and get
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(keyWord.equals("")){
						Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
					}else{
						
						// Read from the pager here rather than relying on currentIndex, so the
						// page on screen is the one that searches.
						currentIndex = vp_search.getCurrentItem();
						//确认搜索时,各标签页都需要重新搜索,当前页立即搜索
						if(viewContainer.size()>0){
							((SearchArticleView)viewContainer.get(0)).setResearch();
							((SearchTopicView)viewContainer.get(1)).setResearch();
							((SearchThreadView)viewContainer.get(2)).setResearch();
							((SearchWhalePictureView)viewContainer.get(3)).setResearch();
							((SearchNewsView)viewContainer.get(4)).setResearch();
							((SearchSecondhandView)viewContainer.get(5)).setResearch();
							((SearchUserView)viewContainer.get(6)).setResearch();
							
							// Marking all pages first means the current page's search really
							// reloads, since each page only queries when flagged; the others
							// reload later in onPageSelected. Example: on page 2 with keyword
							// "ab", page 2 queries now and page 0 queries when swiped back to.
							if(currentIndex==0){
								((SearchArticleView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==1){
								((SearchTopicView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==2){
								((SearchThreadView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==3){
								((SearchWhalePictureView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==4){
								((SearchNewsView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==5){
								((SearchSecondhandView)viewContainer.get(currentIndex)).search(keyWord);
							}else if(currentIndex==6){
								((SearchUserView)viewContainer.get(currentIndex)).search(keyWord);
							}
						}
					}
					
					isSearch = true;
				}
				return isSearch;
			}
		});

		
		// Assigned after the editor listener is attached; that listener reads vp_search only when
		// a user action fires, by which time this line has run.
		vp_search = (ViewPager)findViewById(R.id.vp_search);
		PagerSlidingTabStrip psts_search = (PagerSlidingTabStrip)findViewById(R.id.psts_search);
		
		
		
		
		PagerAdapter pagerAdapter = new PagerAdapter(){

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(viewContainer.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainer.get(position));
				
				// The page view itself is the key object, which is why isViewFromObject compares
				// by identity.
				return viewContainer.get(position);
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				// The default covers position 6 and anything above; positions 0 to 5 get their own
				// titles, matching the order of viewContainer.
				String title = "用户";
				if(position==0){
					title = "文章";
				}else if(position==1){
					title = "话题";
				}else if(position==2){
					title = "帖子";
				}else if(position==3){
					title = "鲸图";
				}else if(position==4){
					title = "鲸闻";
				}else if(position==5){
					title = "闲置"; 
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

		vp_search.setAdapter(pagerAdapter);
		vp_search.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
								
				// Recorded even when the keyword is empty, so a later repeat tap on this tab is
				// recognised.
				currentIndex = position;

				if(keyWord.equals("")){
					return;
				}
				if(viewContainer.size()>0){
					// Each page decides itself whether to query again: it reloads only if flagged
					// by setResearch, so returning to an already searched page with an unchanged
					// keyword keeps its results.
					if(position==0){
						((SearchArticleView)viewContainer.get(position)).search(keyWord);
					}
					else if(position==1){
						((SearchTopicView)viewContainer.get(position)).search(keyWord);
					}else if(position==2){
						((SearchThreadView)viewContainer.get(position)).search(keyWord);
					}else if (position==3){
						((SearchWhalePictureView)viewContainer.get(position)).search(keyWord);
					}else if (position==4){
						((SearchNewsView)viewContainer.get(position)).search(keyWord);
					}else if (position==5){
						((SearchSecondhandView)viewContainer.get(position)).search(keyWord);
					}else if (position==6){
						((SearchUserView)viewContainer.get(position)).search(keyWord);
					}
				}
				
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		psts_search.setShouldExpand(true);
		psts_search.setViewPager(vp_search);
		psts_search.setDividerColor(Color.TRANSPARENT);
		psts_search.setUnderlineHeight(0);
		psts_search.setIndicatorHeight(8);
		psts_search.setTextColor(Color.rgb(137, 142, 141));
		psts_search.setIndicatorColor(Color.rgb(70, 157, 230));
		// Only a tap on the tab already recorded in currentIndex acts here, scrolling that page's
		// list to the top; taps on other tabs do nothing in this callback.
		psts_search.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
			
			@Override
			public void onTagClick(int index) {
				
				if(index == currentIndex){
					
					if(viewContainer.size()>0){
						if(index==0){
							((SearchArticleView)viewContainer.get(index)).scrollToTop();
						}
						else if(index==1){
							((SearchTopicView)viewContainer.get(index)).scrollToTop();
						}else if(index==2){
							((SearchThreadView)viewContainer.get(index)).scrollToTop();
						}else if (index==3){
							((SearchWhalePictureView)viewContainer.get(index)).scrollToTop();
						}else if (index==4){
							((SearchNewsView)viewContainer.get(index)).scrollToTop();
						}else if (index==5){
							((SearchSecondhandView)viewContainer.get(index)).scrollToTop();
						}else if (index==6){
							((SearchUserView)viewContainer.get(index)).scrollToTop();
						}
					}
					
					
				}
			}
		});

	}

		
	/**
	 * Lifecycle hook with an empty body.
	 */
	public void onStart() {
		
	}


	/**
	 * Forwards teardown to every page; SearchThreadView, for one, cancels its request and
	 * unregisters its receiver. An exception from any page is caught and printed here and never
	 * reaches the caller.
	 */
	public void onDestroy() {
		if(viewContainer!=null&&viewContainer.size()>0){
			try {
				((SearchArticleView)viewContainer.get(0)).onDestroy();
				((SearchTopicView)viewContainer.get(1)).onDestroy();
				((SearchThreadView)viewContainer.get(2)).onDestroy();
				((SearchWhalePictureView)viewContainer.get(3)).onDestroy();
				((SearchNewsView)viewContainer.get(4)).onDestroy();
				((SearchSecondhandView)viewContainer.get(5)).onDestroy();
				((SearchUserView)viewContainer.get(6)).onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
