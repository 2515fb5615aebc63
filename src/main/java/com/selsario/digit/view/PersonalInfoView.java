/*
 * Shows a user's profile page: a collapsing header with avatar, name, level, fans, follows, place
 * and intro sits above a tabbed pager of group, article, picture, secondhand and optional news
 * pages. Construction inflates the layout, wires the app bar, pager and tabs, and starts a
 * background user-info fetch; its result fills the header and builds the tabs the first time.
 * Pull-to-refresh reruns that fetch and refreshes the current tab, and the spinner stops after the
 * info result and that tab's completion broadcast have both come in. On one's own profile it
 * handles changing the avatar (gallery or camera, then crop, then upload) and logging out; on
 * other profiles it handles follow toggling and messaging. The context must be an Activity, and
 * the host must forward onActivityResult and call onDestroy, which unregisters the receiver that
 * init registers.
 */
package com.selsario.digit.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CropImageActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.MyAttentionsActivity;
import com.selsario.digit.activity.MyFansActivity;
import com.selsario.digit.activity.MyPersonDataActivity;
import com.selsario.digit.activity.PersonDataActivity;
import com.selsario.digit.activity.SendMessageActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.component.ViewPaperSwipeRefreshLayout;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xrecyclerview.AppBarLayoutCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PersonalInfoView extends LinearLayout {
	private Context context;
	private AppBarLayout alPersonal;
	private Toolbar tbPersonal;
	private ImageView ivBg, ivSendMessage, ivFollow, ivSex;
	private CircleImageView ivUserIcon;
	private TextView tvLevel, tvUsername, tvPlace, tvFans, tvFollow, tvInfoTitle, tvInfoContent;
	private ViewPager vpPersonal;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private LinearLayout llFans, llFollow, llButton, llPersonalInfo;
	private RelativeLayout rlPersonalContent;
	private View placeDivider;
	/**
	 * Defaults to an empty Follow so the plain view constructors have an object to read. The
	 * Follow constructor assigns its argument after field initialisation but before init runs.
	 */
	private Follow follow = new Follow();
	/**
	 * Pager pages in tab order: group, article, whale picture, secondhand, then news when present.
	 * Indexes 0 to 4 are cast to exactly these types everywhere below, so the order must not
	 * change.
	 */
	private ArrayList<View> viewContainer = new ArrayList<View>();
	private ViewPaperSwipeRefreshLayout swipeRefreshLayout;
	private AppBarLayoutCallback appBarLayoutCallback;
	/**
	 * Last header phase computed by the offset listener. It is null until the first offset
	 * callback, which appBarLayoutCallback treats as neither COLLAPSING nor EXPANDED.
	 */
	private CollapsingToolbarLayoutState state;
	private boolean isMyself = false, isFollow = false;
	/**
	 * Mutual-follow value from the last info result. It is kept in a field so SetAttentionTask can
	 * pick the right icon after a later follow.
	 */
	private String mutual = "0";
	/**
	 * Completion flags for a pull-to-refresh. refreshData clears the tab flags and the receiver
	 * sets each back when its tab reports done.
	 */
	private boolean infoTaskFinish = true, groupTaskFinish = true, articleTaskFinish = true;
	private boolean whalePictureTaskFinish = true, secondhandTaskFinish = true, newsTaskFinish = true;
	/**
	 * currentIndex tracks the selected page. refreshIndex freezes it when a refresh starts, so
	 * refreshComplete waits on the tab that was actually refreshed even if the user swipes away
	 * meanwhile.
	 */
	private int currentIndex = 0, refreshIndex = 0;
	private GetDataTaskLogout getDataTaskLogout;
	/**
	 * Previous verticalOffset. Comparing it with the new offset separates collapsing (offset
	 * falling) from expanding (offset rising).
	 */
	private int verticalOffsetSign = 0;
	private MyBroadcastReceive receive;
	private CameraCommand cameraCommand;
	private GetDataTaskInfo getDataTaskInfo;
	/**
	 * Set by onDestroy. Async callbacks and showMessage check it so they leave the view alone
	 * afterwards.
	 */
	private boolean isDestroy = false;
	
	public PersonalInfoView(Context context) {
		super(context);
		init(context);
	}

	public PersonalInfoView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PersonalInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public PersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	public PersonalInfoView(Context context, Follow follow) {
		super(context);
		this.follow = follow;
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Reloads persisted settings so appSettings.uid is current before the own-profile check.
		DigitApp.getInstance().persistLoad();
		// isMyself must be known before loadData and initInfo run, because both branch on it.
		if (follow != null) {
			if (follow.getUid().equals(DigitApp.getInstance().appSettings.uid))
				isMyself = true;
		}
		setFitsSystemWindows(true);
		inflate(context, R.layout.personal_page, this);
		
		initData();
		initView();
		loadData();
		
		// Actions for comment result messages and for tab refresh completion, all handled by
		// MyBroadcastReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("comments_ok");
		intentFilter.addAction("comment_erro");
		intentFilter.addAction("showMsg_personInfoTopic");
		
		intentFilter.addAction("comments_ok_personalArticle");
		intentFilter.addAction("comment_erro_personalArticle");
		
		intentFilter.addAction("personalRefreshComplete");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);
	}
	
	private void initView() {
		vpPersonal = (ViewPager) findViewById(R.id.vp_personal);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_personal);
		tbPersonal = (Toolbar) findViewById(R.id.tb_personal);
		swipeRefreshLayout = (ViewPaperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		alPersonal = (AppBarLayout) findViewById(R.id.al_personal);
		ivUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
		llButton = (LinearLayout) findViewById(R.id.ll_button);
		llFans = (LinearLayout) findViewById(R.id.ll_fans);
		llFollow = (LinearLayout) findViewById(R.id.ll_follow);
		llPersonalInfo = (LinearLayout) findViewById(R.id.ll_personal_info);
		ivSendMessage = (ImageView) findViewById(R.id.iv_send_message);
		ivFollow = (ImageView) findViewById(R.id.iv_follow);
		ivSex = (ImageView) findViewById(R.id.iv_sex);
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvFans = (TextView) findViewById(R.id.tv_fans);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		tvLevel = (TextView) findViewById(R.id.tv_level);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		tvInfoTitle = (TextView) findViewById(R.id.tv_info_title);
		tvInfoContent = (TextView) findViewById(R.id.tv_info_content);
		placeDivider = findViewById(R.id.view_divider);
		rlPersonalContent = (RelativeLayout) findViewById(R.id.rl_personal_content);
		
		// The header background height comes from Define.PERSONAL_BG_HEIGHT, not from the layout
		// file.
		ivBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Define.PERSONAL_BG_HEIGHT));
		alPersonal.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Pull-to-refresh can start only while the bar is fully expanded. Once the bar
				// scrolls, swiping is disabled unless a refresh is already running, so a running
				// spinner is not cut off.
				if (verticalOffset >= 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					if (!swipeRefreshLayout.isRefreshing())
						swipeRefreshLayout.setEnabled(false);
				}
				
				//隐藏个人信息内容
				if (verticalOffset <= 0 && verticalOffset > -(alPersonal.getHeight() / 5)) {
					rlPersonalContent.setAlpha(1.0f);
				} else {
					// Past the first fifth of the bar height, alpha = 500 - (scrolled -
					// height/10), floored at 0 and divided by 500. With height 1000 and offset
					// -300: 500 - (300 - 100) = 300, giving 0.6. At offset -700 it reaches 0.
					int alpha = 500 - ((-verticalOffset) - (alPersonal.getHeight() / 10));
					if (alpha <= 0)
						alpha = 0;
					float alphaf = alpha / 500.0f;
					rlPersonalContent.setAlpha(alphaf);
				}
				
				//设置顶部标题
				if (verticalOffset > -(alPersonal.getHeight() / 2)) {
					// The title stays blank until the bar scrolls past half its height. After that
					// it shows the own-page or the other-user title.
					tbPersonal.setTitle("");
				} else {
					if (isMyself)
						tbPersonal.setTitle("我的主页");
					else
						tbPersonal.setTitle("个人主页");
				}
				
				// An offset of zero means fully expanded, and an offset equal to the whole scroll
				// range means fully collapsed. Between them, the direction relative to
				// verticalOffsetSign picks COLLAPSING or EXPANDING, and an unchanged offset gives
				// INTERMEDIATE.
				if (verticalOffset == 0) {
					if (state != CollapsingToolbarLayoutState.EXPANDED) {
						state = CollapsingToolbarLayoutState.EXPANDED;
					}
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					if (state != CollapsingToolbarLayoutState.COLLAPSED) {
						state = CollapsingToolbarLayoutState.COLLAPSED;
					}
				} else if (verticalOffsetSign > verticalOffset) {
					if (state != CollapsingToolbarLayoutState.COLLAPSING) {
						state = CollapsingToolbarLayoutState.COLLAPSING;
					}
				} else if (verticalOffsetSign < verticalOffset) {
					if (state != CollapsingToolbarLayoutState.EXPANDING) {
						state = CollapsingToolbarLayoutState.EXPANDING;
					}
				} else {
					if (state != CollapsingToolbarLayoutState.INTERMEDIATE) {
						state = CollapsingToolbarLayoutState.INTERMEDIATE;
					}
				}
				verticalOffsetSign = verticalOffset;
			}
		});
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A swipe restarts the info fetch and refreshes the current tab. The spinner is
				// cleared in refreshComplete.
				refreshData();
			}
		});
		
		vpPersonal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Selecting pages 1 to 4 triggers their first load. Page 0 gets no call here.
				// Index 4 exists only when the news tab was built.
				currentIndex = position;
				if (!viewContainer.isEmpty()) {
					if (currentIndex == 1) {
						((PersonalArticleView) viewContainer.get(1)).firstTimeLoad();
					} else if (currentIndex == 2) {
						((PersonalWhalePictureView) viewContainer.get(2)).firstTimeLoad();
					} else if (currentIndex == 3) {
						((PersonalSecondhandView) viewContainer.get(3)).firstTimeLoad();
					} else if (currentIndex == 4) {
						((PersonalNewsView) viewContainer.get(4)).firstTimeLoad();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		pagerSlidingTabStrip.setShouldExpand(true);
		pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		pagerSlidingTabStrip.setUnderlineHeight(0);
		pagerSlidingTabStrip.setIndicatorHeight(2 * 3);
		pagerSlidingTabStrip.setTextColor(Color.rgb(137, 142, 141));
		pagerSlidingTabStrip.setIndicatorColor(Color.rgb(70, 157, 230));
		pagerSlidingTabStrip.setTagClickCallback(new PagerSlidingTabStrip.TabClickCallback() {
			
			@Override
			public void onTagClick(int position) {
				// Tapping a tab scrolls that tab's list to the top without touching the header.
				clickToTop(position);
			}
		});
		
		// Elevation is applied half a second after setup, and only on API levels above 19.
		new Handler().postDelayed(new Runnable() {

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT > 19) {
					alPersonal.setElevation(5.0f);
				}
			}
		}, 500);
	}
	
	private void initData() {
		// Every tab page receives this callback so its list can expand the header or ask whether
		// it is expanded. setExpanded is ignored while the bar is COLLAPSING or fully EXPANDED.
		// isExpanded is true only in the EXPANDED state.
		appBarLayoutCallback = new AppBarLayoutCallback() {
			
			@Override
			public void setExpanded(boolean expanded, boolean animate) {
				if (alPersonal != null) {
					if (state != CollapsingToolbarLayoutState.COLLAPSING && state != CollapsingToolbarLayoutState.EXPANDED)
						alPersonal.setExpanded(expanded, animate);
				}
			}
			
			@Override
			public boolean isExpanded() {
				return state == CollapsingToolbarLayoutState.EXPANDED;
			}
		};
	}
	
	private void loadData() {
		if (isMyself) {
			DigitApp.getInstance().persistLoad();
			String url = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
			String iconPath = Define.getFilenameForUrl(url);
			File file = new File(iconPath);
			// The own avatar is taken from the local cache file when it exists; the upload task
			// and refreshImage keep that file current. Without the file, the avatar is loaded from
			// the URL with the default picture as placeholder.
			if (file.exists()) {
				Bitmap bitmap = BitmapUtils.loadBitmap(context, iconPath);
				ivUserIcon.setImageBitmap(bitmap);
			} else {
				UrlImageViewHelper.setUrlDrawable(ivUserIcon, Define.avatarbig + DigitApp.getInstance().appSettings.uid, R.drawable.user_pic_default);
			}
			
			ivUserIcon.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					// Tapping one's own avatar offers changing the avatar (index 0) or logging out
					// (index 1). Index 2 only closes the menu.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					String[] menu = {"更换头像", "退出登录", "取消"};
					builder.setItems(menu, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								changeIcon();
							} else if (which == 1) {
								logout();
							}
						}
					});
					builder.show();
				}
			});
		} else {
			String url = Define.avatarbig + follow.getUid();
			String iconPath = Define.getFilenameForUrl(url);
			File file = new File(iconPath);
			// For other users, the local cache file is deleted before loading, so an old copy on
			// disk is not reused.
			if (file.exists())
				file.delete();
			UrlImageViewHelper.setUrlDrawable(ivUserIcon, url, R.drawable.user_pic_default);
		}
		
		// The name from the Follow shows at once. initInfo overwrites it when the server info
		// arrives.
		tvUsername.setText(follow.getUsername());
		loadInfo();
	}
	
	private void loadInfo() {
		getDataTaskInfo = new GetDataTaskInfo();
		// Runs on the thread pool so it does not wait behind other AsyncTasks on the default
		// serial executor.
		getDataTaskInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void cancelTask() {
		// cancel(true) may interrupt the request. A cancelled AsyncTask does not run
		// onPostExecute, so initInfo and refreshComplete are skipped for it.
		if (getDataTaskInfo != null) {
			getDataTaskInfo.cancel(true);
			getDataTaskInfo = null;
		}
	}
	
	private void refreshData() {
		// Restarts the info fetch, clears the flag of every tab, then refreshes only the current
		// tab. The spinner waits on infoTaskFinish and on the flag at refreshIndex.
		cancelTask();
		loadInfo();
		
		refreshIndex = currentIndex;
		groupTaskFinish = false;
		articleTaskFinish = false;
		whalePictureTaskFinish = false;
		secondhandTaskFinish = false;
		newsTaskFinish = false;
		if (!viewContainer.isEmpty()) {
			if (currentIndex == 0) {
				((PersonalGroupView) viewContainer.get(0)).refreshData();
			} else if (currentIndex == 1) {
				((PersonalArticleView) viewContainer.get(1)).refreshData();
			} else if (currentIndex == 2) {
				((PersonalWhalePictureView) viewContainer.get(2)).refreshData();
			} else if (currentIndex == 3) {
				((PersonalSecondhandView) viewContainer.get(3)).refreshData();
			} else if (currentIndex == 4) {
				((PersonalNewsView) viewContainer.get(4)).refreshData();
			}
		}
	}
	
	private void initTab(boolean hasNews) {
		// Pages and adapter are built only on the first info result that reaches here. Later
		// refreshes keep the existing pages, so the tab count set by hasNews does not change
		// afterwards.
		if (viewContainer == null || viewContainer.isEmpty()) {
			// The group page also gets this view as an argument.
			final PersonalGroupView personalGroupView = new PersonalGroupView(context, follow.getUid(), this, appBarLayoutCallback);
			final PersonalArticleView personalArticleView = new PersonalArticleView(context, follow.getUid(), appBarLayoutCallback);
			final PersonalWhalePictureView personalWhalePictureView = new PersonalWhalePictureView(context, follow.getUid(), appBarLayoutCallback);
			final PersonalSecondhandView personalSecondhandView = new PersonalSecondhandView(context, follow.getUid(), appBarLayoutCallback);
			viewContainer.add(personalGroupView);
			viewContainer.add(personalArticleView);
			viewContainer.add(personalWhalePictureView);
			viewContainer.add(personalSecondhandView);
			if (hasNews) {
				final PersonalNewsView personalNewsView = new PersonalNewsView(context, follow.getUid(), appBarLayoutCallback);
				viewContainer.add(personalNewsView);
			}
			
			// The adapter serves the prebuilt views directly: each page object is the view itself,
			// so isViewFromObject compares by identity.
			PagerAdapter pagerAdapter = new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				
				@Override
				public int getCount() {
					return viewContainer.size();
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					((ViewPager) container).removeView(viewContainer.get(position));
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					((ViewPager) container).addView(viewContainer.get(position));
					return viewContainer.get(position);
				}
				
				@Override
				public CharSequence getPageTitle(int position) {
					// Titles are chosen by index. Any index from 4 up gets the news title.
					return position == 0 ? "小组" : position == 1 ? "文章" : position == 2 ? "鲸图" : position == 3 ? "闲置" : "鲸闻";
				}
			};
			vpPersonal.setAdapter(pagerAdapter);
			pagerSlidingTabStrip.setViewPager(vpPersonal);
		}
	}
	
	private void initInfo(HashMap<String, String> info) {
		if (info.containsKey("groupid")) {
			// A groupid of "1" adds the news tab as a fifth page. A missing key or any other value
			// gives four tabs.
			if (info.get("groupid").equals("1")) {
				initTab(true);
			} else {
				initTab(false);
			}
		} else {
			initTab(false);
		}
		
		if (info.containsKey("username"))
			tvUsername.setText(info.get("username"));
		if (info.containsKey("fans"))
			initFans(info.get("fans"));
		if (info.containsKey("level"))
			tvLevel.setText(info.get("level"));
		if (info.containsKey("sex"))
			initSex(info.get("sex"));
		initResidence(info);
		initSignOrRegisterDate(info);
		// The following count and its link appear only on one's own page, and only when the server
		// sends followings.
		if (isMyself && info.containsKey("followings")) {
			llFollow.setVisibility(LinearLayout.VISIBLE);
			initFollows(info.get("followings"));
		} else {
			llFollow.setVisibility(LinearLayout.GONE);
		}
		
		// Follow and message buttons are hidden on one's own page. For others they are set up from
		// the same info map.
		if (isMyself) {
			llButton.setVisibility(LinearLayout.GONE);
		} else {
			llButton.setVisibility(LinearLayout.VISIBLE);
			initFollowStateAndSendMsg(info);
		}
		
		llPersonalInfo.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// Opens the own data editor, or the other user's data page with uid and username
				// extras.
				if (isMyself) {
					Intent intent = new Intent(context, MyPersonDataActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, PersonDataActivity.class);
					intent.putExtra("uid", follow.getUid());
					intent.putExtra("username", follow.getUsername());
					context.startActivity(intent);
				}
			}
		});
	}
	
	private void refreshComplete() {
		// Called after the info task and after every tab completion broadcast. Example: a refresh
		// started on tab 1 stops the spinner once articleTaskFinish is true, even if the user has
		// moved to tab 3.
		if (infoTaskFinish) {
			if ((refreshIndex == 0 && groupTaskFinish) || (refreshIndex == 1 && articleTaskFinish) || (refreshIndex == 2 && whalePictureTaskFinish) || (refreshIndex == 3 && secondhandTaskFinish) || (refreshIndex == 4 && newsTaskFinish)) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	private void loginNotice() {
		// Dialog whose positive button opens LoginActivity. Follow and message taps call it when
		// the user is not logged in.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("请先登录");
		builder.setTitle("注意");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void initFans(String fansString) {
		int fansNum = 0;
		// A non-numeric or null count parses to nothing and shows as 0.
		try {
			fansNum = Integer.parseInt(fansString);
		} catch (Exception e) {}
		
		String fans;
		// Counts above 1000 get a thousands comma, with one zero added when the remainder is below
		// 100. Examples: 12345 gives "12,345" and 1050 gives "1,050". Exactly 1000 stays "1000".
		if (fansNum > 1000) {
			if (fansNum % 1000 < 100) {
				fans = (fansNum / 1000) + ",0" + (fansNum % 1000);
			} else {
				fans = (fansNum / 1000) + "," + (fansNum % 1000);
			}
		} else {
			fans = fansNum + "";
		}
		tvFans.setText(fans);
		
		// Only one's own page links the fans count to the fans list.
		if (isMyself) {
			llFans.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					Intent intent = new Intent(context, MyFansActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}
	
	private void initFollows(String followsString) {
		int fansNum = 0;
		// Uses the same parsing and comma formatting as initFans, applied to the following count.
		try {
			fansNum = Integer.parseInt(followsString);
		} catch (Exception e) {}
		
		String follows;
		if (fansNum > 1000) {
			if (fansNum % 1000 < 100) {
				follows = (fansNum / 1000) + ",0" + (fansNum % 1000);
			} else {
				follows = (fansNum / 1000) + "," + (fansNum % 1000);
			}
		} else {
			follows = fansNum + "";
		}
		tvFollow.setText(follows);
		
		// Opens the following list. initInfo calls this only on one's own page.
		llFollow.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, MyAttentionsActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	private void initSex(String sex) {
		// "0" hides the icon, "1" shows the male icon, and any other value shows the female one.
		if (sex.equals("0")) {
			ivSex.setVisibility(ImageView.GONE);
		} else {
			ivSex.setVisibility(ImageView.VISIBLE);
			if (sex.equals("1")) {
				ivSex.setImageResource(R.drawable.ic_male);
			} else {
				ivSex.setImageResource(R.drawable.ic_female);
			}
		}
	}
	
	private void initResidence(HashMap<String, String> info) {
		String profileResideCity = null;
		if (info.containsKey("profile_residecity"))
			profileResideCity = info.get("profile_residecity");
		
		// An empty value or "3" hides the place. Otherwise "0" shows it, "1" shows it only when
		// mutual is "1", and any other value hides it.
		if (!TextUtils.isEmpty(profileResideCity) && !profileResideCity.equals("3")) {
			String mutual = "0";
			if (info.containsKey("mutual"))
				mutual = info.get("mutual");
			if (profileResideCity.equals("0") || (profileResideCity.equals("1") && mutual.equals("1"))) {
				String resideProvince = "";
				if (info.containsKey("resideprovince"))
					resideProvince = info.get("resideprovince");
				String resideCity = "";
				if (info.containsKey("residecity"))
					resideCity = info.get("residecity");
				String resideDist = "";
				if (info.containsKey("residedist"))
					resideDist = info.get("residedist");
				// Province, city and district are joined with single spaces. The line and its
				// divider are hidden only when all three are empty.
				if (TextUtils.isEmpty(resideProvince) && TextUtils.isEmpty(resideCity) && TextUtils.isEmpty(resideDist)) {
					placeDivider.setVisibility(View.GONE);
					tvPlace.setVisibility(View.GONE);
				} else {
					placeDivider.setVisibility(View.VISIBLE);
					tvPlace.setVisibility(View.VISIBLE);
					tvPlace.setText(resideProvince + " " + resideCity + " " + resideDist);
				}
			} else {
				placeDivider.setVisibility(View.GONE);
				tvPlace.setVisibility(View.GONE);
			}
		} else {
			placeDivider.setVisibility(View.GONE);
			tvPlace.setVisibility(View.GONE);
		}
	}
	
	private void initFollowStateAndSendMsg(HashMap<String, String> info) {
		// Writes the field, not a local, so SetAttentionTask can read it after a later follow.
		if (info.containsKey("mutual"))
			mutual = info.get("mutual");
		String following = null;
		if (info.containsKey("following"))
			following = info.get("following");
		
		// A mutual follow takes precedence over one-way following for the icon. Both count as
		// followed when the button is tapped.
		if (!TextUtils.isEmpty(mutual) && mutual.equals("1")) {
			isFollow = true;
			ivFollow.setImageResource(R.drawable.ic_swap_horiz_white_18dp);
		} else if (following != null && following.equals("1")) {
			isFollow = true;
			ivFollow.setImageResource(R.drawable.ic_done_white_18dp);
		} else {
			isFollow = false;
			ivFollow.setImageResource(R.drawable.ic_add_white_18dp);
		}
		
		ivFollow.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// Following requires login. A followed user gets a confirmation dialog before the
				// unfollow; an unfollowed user is followed at once. The button is made unclickable
				// while the task runs, and the task's onPostExecute makes it clickable again.
				if (DigitApp.getInstance().IsLogin()) {
					if (isFollow) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("确定取消关注？");
						builder.setTitle("注意");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ivFollow.setClickable(false);
								new CancelAttentionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else {
						ivFollow.setClickable(false);
						new SetAttentionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					loginNotice();
				}
			}
		});
		
		ivSendMessage.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// Messaging also requires login. The target is passed as userid and username
				// extras.
				if (DigitApp.getInstance().IsLogin()) {
					Intent intent = new Intent(context, SendMessageActivity.class);
					intent.putExtra("userid", follow.getUid());
					intent.putExtra("username", follow.getUsername());
					context.startActivity(intent);
				} else {
					loginNotice();
				}
			}
		});
	}
	
	private void initSignOrRegisterDate(HashMap<String, String> info) {
		String sign = null;
		if (info.containsKey("bio"))
			sign = info.get("bio");
		String registerDate = null;
		if (info.containsKey("regdate"))
			registerDate = info.get("regdate");
		
		// A non-empty bio is shown as the self-introduction. Otherwise the registration date is
		// shown.
		if (!TextUtils.isEmpty(sign)) {
			tvInfoTitle.setText("自我介绍");
			tvInfoContent.setText(sign);
		} else {
			long millSecond;
			try {
				// regdate is in seconds and is scaled to milliseconds: 1500000000 becomes
				// 1500000000000. A missing or non-numeric value falls back to the current time.
				// The date is formatted as yyyy-M-d without zero padding.
				millSecond = Long.parseLong(registerDate) * 1000;
			} catch (Exception e) {
				millSecond = System.currentTimeMillis();
			}
			String dateString = DateTools.timestampToStr(millSecond, "yyyy-M-d");
			tvInfoTitle.setText("注册时间");
			tvInfoContent.setText(dateString);
		}
	}
	
	public void scrollToTop() {
		// Expands the header and scrolls the current page. clickToTop below only scrolls the page
		// at a tapped tab index.
		alPersonal.setExpanded(true);
		
		if (!viewContainer.isEmpty()) {
			if (currentIndex == 0) {
				((PersonalGroupView) viewContainer.get(0)).scrollToTop();
			} else if (currentIndex == 1) {
				((PersonalArticleView) viewContainer.get(1)).scrollToTop();
			} else if (currentIndex == 2) {
				((PersonalWhalePictureView) viewContainer.get(2)).scrollToTop();
			} else if (currentIndex == 3) {
				((PersonalSecondhandView) viewContainer.get(3)).scrollToTop();
			} else if (currentIndex == 4) {
				((PersonalNewsView) viewContainer.get(4)).scrollToTop();
			}
		}
	}
	
	private void clickToTop(int index) {
		if (!viewContainer.isEmpty()) {
			if (index == 0) {
				((PersonalGroupView) viewContainer.get(0)).scrollToTop();
			} else if (index == 1) {
				((PersonalArticleView) viewContainer.get(1)).scrollToTop();
			} else if (index == 2) {
				((PersonalWhalePictureView) viewContainer.get(2)).scrollToTop();
			} else if (index == 3) {
				((PersonalSecondhandView) viewContainer.get(3)).scrollToTop();
			} else if (index == 4) {
				((PersonalNewsView) viewContainer.get(4)).scrollToTop();
			}
		}
	}
	
	public void editInfo() {
		// Opens the own data editor, the same target that tapping the info block uses on one's own
		// page.
		Intent intent = new Intent(context, MyPersonDataActivity.class);
		context.startActivity(intent);
	}
	
	public void changeIcon() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String[] menu = {"从相册选择", "拍照", "取消"};
		builder.setItems(menu, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Gallery pick uses request code 201 and camera capture uses 202; onActivityResult
				// continues both paths. The casts need the context to be an Activity.
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				    intent.setType("image/*");
				    ((Activity) context).startActivityForResult(intent, 201);
				} else if (which == 1) {
					// On API 23 and up, the camera permission is requested with code 102. That
					// permission result is not handled in this view, so the camera opens from here
					// only when permission is already held or the API level is below 23.
					if (Build.VERSION.SDK_INT >= 23) {
						int checkCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
						if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.CAMERA}, 102);
						} else {
							openCamera();
						}
					} else {
						openCamera();
					}
				}
			}
		});
		builder.show();
	}
	
	public void openCamera() {
		// The output file is named after the current millis under the app picture path.
		// cameraCommand is kept so the 202 branch of onActivityResult can find the file.
		String savePicName = System.currentTimeMillis() + ".jpg";
		String savePicPath = DigitApp.getInstance().getPicPath() + savePicName;
		cameraCommand = new CameraCommand(context, savePicPath, 202);
		cameraCommand.execute();
	}
	
	public void logout() {
		// Logged-in users get a confirmation dialog before logging out. Users who are not logged
		// in are sent to the login screen instead.
		if (DigitApp.getInstance().IsLogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确定退出？");
			builder.setTitle("注意");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// Any earlier logout task is cancelled and replaced before a new one starts.
					if (getDataTaskLogout == null) {
						getDataTaskLogout = new GetDataTaskLogout();
					} else {
						getDataTaskLogout.cancel(true);
						getDataTaskLogout = null;
						getDataTaskLogout = new GetDataTaskLogout();
					}
					
					//清除用户头像缓存
					DigitApp.getInstance().persistLoad();
					// Removes the own avatar cache file so a later own-profile load does not reuse
					// it.
					String url = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
					String iconPath = Define.getFilenameForUrl(url);
					File file = new File(iconPath);
					if (file.exists())
						file.delete();
					
					// login and uid are cleared and saved before the background logout starts, so
					// the stored settings no longer hold the account even if the server call
					// fails.
					DigitApp.getInstance().appSettings.login = "";
					DigitApp.getInstance().appSettings.uid = "";
					DigitApp.getInstance().persistSave();
					// The Activity is finished right after the task starts. The task's
					// onPostExecute still clears user data and broadcasts "logout".
					getDataTaskLogout.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					((Activity) context).finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
	
	public void onDestroy() {
		// The host calls this when the page goes away. It stops late callbacks through isDestroy,
		// cancels the info fetch, and unregisters the receiver from init. Only the page at
		// currentIndex gets its onDestroy call.
		isDestroy = true;
		cancelTask();
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
		if (!viewContainer.isEmpty()) {
			if (currentIndex == 0) {
				((PersonalGroupView) viewContainer.get(0)).onDestroy();
			} else if (currentIndex == 1) {
				((PersonalArticleView) viewContainer.get(1)).onDestroy();
			} else if (currentIndex == 2) {
				((PersonalWhalePictureView) viewContainer.get(2)).onDestroy();
			} else if (currentIndex == 3) {
				((PersonalSecondhandView) viewContainer.get(3)).onDestroy();
			} else if (currentIndex == 4) {
				((PersonalNewsView) viewContainer.get(4)).onDestroy();
			}
		}
	}
	
	private void showMessage(String message) {
		// Snackbars are dropped after destroy, and for null messages such as a missing extra.
		if (isDestroy)
			return;
		if (message != null)
			Snackbar.make(this, message, Snackbar.LENGTH_LONG).show();
	}
	
	private void refreshImage() {
		// Downloads the own avatar again through ImageLoader, using the disk cache only, and
		// writes it to the same cache path that loadData reads. A failed load leaves the file
		// written by the upload task in place.
		final String url = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
		final String imagePath = Define.getFilenameForUrl(url);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.user_pic_default)
			.showImageOnFail(R.drawable.user_pic_default).build();
		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null)
					BitmapUtils.saveMyBitmap(imagePath, loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery result: the picked URI is resolved to a file path through the MediaStore DATA
		// column.
		if (requestCode == 201 && data != null) {
			Uri originalUri = data.getData();
			String[] project = { MediaStore.Images.Media.DATA };
			Cursor cursor = ((Activity) context).managedQuery(originalUri, project, null, null, null);
			
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				// Some providers return no DATA path. For document URIs, the part after the colon
				// in the document id is used as the image _ID in external media; an id such as
				// image:42 queries _ID 42. Other URIs are queried again directly, reusing the
				// first column index.
				if (path == null) {
					if (DocumentsContract.isDocumentUri(context, originalUri)) {
					    String wholeID = DocumentsContract.getDocumentId(originalUri);
					    String id = wholeID.substring(wholeID.indexOf(':') + 1);
					    String[] column = {MediaStore.Images.Media.DATA};
					    String sel = MediaStore.Images.Media._ID + "=?";
					    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);  
					    int columnIndex = cursor.getColumnIndex(column[0]);
					    if (cursor.moveToFirst()) {
					        path = cursor.getString(columnIndex);
					    }
					    cursor.close();
					} else {
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor1 = context.getContentResolver().query(originalUri,projection, null, null, null);
				        cursor1.moveToFirst();
				        path = cursor1.getString(column_index);
				        cursor1.close();
					}
				}
				// The image is copied into the app picture folder under its own file name, and the
				// copy goes to cropping with request code 203.
				if (path != null) {
					String savePicPath = DigitApp.getInstance().getPicPath() + StringUtil.getNamePart(path);
					FileUtil.copyFile(path, savePicPath);
					String imagePath = savePicPath;
					Intent intent = new Intent(context, CropImageActivity.class);
					intent.putExtra("path", imagePath);
					((Activity) context).startActivityForResult(intent, 203);
				}
			} else {
				if (originalUri.toString().startsWith("file:///")) {
					String path = originalUri.toString().replaceFirst("file://", "");
					if (path != null) {
						String savePicPath = DigitApp.getInstance().getPicPath() + StringUtil.getNamePart(path);
						FileUtil.copyFile(path, savePicPath);
						String imagePath = savePicPath;
						Intent intent = new Intent(context, CropImageActivity.class);
						intent.putExtra("path", imagePath);
						((Activity) context).startActivityForResult(intent, 203);
					}
				}
			}
		}
		// Camera result: if the file written by CameraCommand exists, it goes to cropping,
		// whatever the resultCode.
		if (requestCode == 202 && cameraCommand != null) {
			File file = new File(cameraCommand.getFilePath());  
	        if (file.exists()) {
	        	String imagePath = file.getAbsolutePath();
	        	Intent intent = new Intent(context, CropImageActivity.class);
				intent.putExtra("path", imagePath);
				((Activity) context).startActivityForResult(intent, 203);
	        }
	        // The media-mounted broadcast is wrapped in try because newer platform versions may
	        // refuse it. A failure is only logged.
	        try {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Crop result: CropImageActivity must answer with resultCode 203 and a path extra, and
		// that path is uploaded.
		if (requestCode == 203 && resultCode == 203 && data != null && data.getExtras() != null && data.getExtras().containsKey("path")) {
			String path = data.getExtras().getString("path");
			new GetUploadAvatarTask(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("comments_ok")) {
				showMessage("评论发表成功");
			} else if (action.equals("comment_erro")) {
				// This action reads the value extra with no default. The article variant below
				// falls back to a default text.
				String message = intent.getExtras().getString("value");
				showMessage(message);
			} else if (action.equals("showMsg_personInfoTopic")) {
				String message = intent.getExtras().getString("msg");
				showMessage(message);
			} else if (action.equals("comments_ok_personalArticle")) {
				showMessage("评论成功");
			} else if (action.equals("comment_erro_personalArticle")) {
				String message = intent.getExtras().getString("value", "评论发表失败");
				showMessage(message);
			} else if (action.equals("personalRefreshComplete")) {
				// Sets the flag of the named tab. An unknown or missing type sets nothing but
				// still rechecks completion.
				String type = intent.getExtras().getString("type", "");
				if (type.equals("group")) {
					groupTaskFinish = true;
				} else if (type.equals("article")) {
					articleTaskFinish = true;
				} else if (type.equals("whalePicture")) {
					whalePictureTaskFinish = true;
				} else if (type.equals("secondhand")) {
					secondhandTaskFinish = true;
				} else if (type.equals("news")) {
					newsTaskFinish = true;
				}
				refreshComplete();
			}
		}
	}
	
	private class GetUploadAvatarTask extends AsyncTask<String, String, String> {
		String path = "";
		
		public GetUploadAvatarTask(String path) {
			this.path = path;
		}

		@Override
		protected String doInBackground(String... params) {
			// Uploads the cropped file. The response string is checked on the main thread.
			return ApiCaller.uploadavatar(path);
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is detected by "true" appearing anywhere in the response. A null response
			// counts as a failure.
			if (result != null && result.contains("true")) {
				// On success, the cropped file is shown and written to the own avatar cache path.
				// refreshImage then replaces that file with the server copy, and refresh_userpic
				// notifies other receivers.
				Bitmap bitmap = BitmapUtils.loadBitmap(context, path);
				ivUserIcon.setImageBitmap(bitmap);
				String url = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
				String imagePath = Define.getFilenameForUrl(url);
				BitmapUtils.saveMyBitmap(imagePath, bitmap);
				refreshImage();
				context.sendBroadcast(new Intent("refresh_userpic"));
				Toast.makeText(context, "头像更改成功", Toast.LENGTH_SHORT).show();
				//清除glideCache
				UserDataUtil.deleteUserAvatarGlideCache();
			} else {
				Toast.makeText(context, "头像更改失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	private class GetDataTaskLogout extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Group data is cleared and the server logout is called off the main thread. Local
			// user data is cleared and "logout" broadcast afterwards, on the main thread.
			UserDataUtil.CleanMyGroup();
			ApiCaller.logout();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			UserDataUtil.logout();
			context.sendBroadcast(new Intent("logout"));
			super.onPostExecute(result);
		}
	}
	
	private class CancelAttentionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return ApiCaller.cancleAttention(follow.getUid());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Skipped after destroy, which also leaves the button unclickable. On success the icon
			// returns to the add state and refresh_attentions is broadcast.
			if (!isDestroy) {
				if (result) {
					isFollow = false;
					ivFollow.setImageResource(R.drawable.ic_add_white_18dp);
					context.sendBroadcast(new Intent("refresh_attentions"));
					Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
				ivFollow.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}
	
	private class SetAttentionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return ApiCaller.setAttention(follow.getUid());
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isDestroy) {
				if (result) {
					isFollow = true;
					// The icon depends on mutual from the last info result: a user who already
					// follows back gets the mutual icon, otherwise the followed icon is shown.
					if (mutual.equals("1")) {
						ivFollow.setImageResource(R.drawable.ic_swap_horiz_white_18dp);
					} else {
						ivFollow.setImageResource(R.drawable.ic_done_white_18dp);
					}
					context.sendBroadcast(new Intent("refresh_attentions"));
					Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
				}
				ivFollow.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}
	
	private class GetDataTaskInfo extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// Fetches the profile map for follow's uid off the main thread.
			return ApiCaller.getUserInfo(follow.getUid());
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// A null result leaves the header unchanged but still marks the info step done, so a
			// running refresh spinner can stop.
			if (result != null)
				initInfo(result);
			infoTaskFinish = true;
			refreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Header phases set by the offset listener and read by appBarLayoutCallback.
	 */
	private enum CollapsingToolbarLayoutState {
		EXPANDED, EXPANDING, ACTIVE_EXPANDING, COLLAPSED, COLLAPSING, INTERMEDIATE
	}
}
