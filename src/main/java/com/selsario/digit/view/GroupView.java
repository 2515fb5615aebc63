/*
 * Shows one forum group's page: a header with banner, icon, name, description, counts, member
 * avatars and a join button, above a pull-to-refresh topic list with a latest tab and a featured
 * tab. The group id comes from the intent. Cached articles and group data are drawn first, then
 * three background tasks (members, group info, topic page) each update their part of the view and
 * set a completion flag. The refresh spinner stops only once all three flags are set. Join and
 * leave tasks flip isJoin, update the local record and broadcast a change. A receiver registered
 * at startup shows messages and reacts to login and membership broadcasts. onDestroy unregisters
 * it and makes late callbacks skip view work.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupMemberActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.WriteTopicActivity;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

/**
 * A LinearLayout that inflates the group layout into itself and owns all state for one group. Its
 * owner must call onDestroy so the receiver is unregistered and late task results are ignored.
 */
public class GroupView extends LinearLayout {

	private Context context;
	
	private PullRefreshListViewUtil pullListView;
	private PullToRefreshListView lvArticles;
	private LinearLayout llSwipeBackContent;
	
	private ArticlesListAdapter mAdapter;
	private ArrayList<Article> articles;
	private OneStepHelper mOneStepHelper;

	private ImageView ivGroupPic;
	private CircleImageView ivGroupIcon;
	private TextView tvGroupName;
	private TextView tvTopicNum;
	private TextView tvTopicMember;
	private TextView tvGroupDesc;
	private TextView tvMoreHead;
	private Button btnJoin;// 加入or退出
	/**
	 * Seeded from UserDataUtil in initialize, then overwritten by initHead from the server's
	 * isjoin value and by the join and leave tasks. It decides whether the write button opens the
	 * editor and what toolbar item 1 says.
	 */
	private boolean isJoin = false;
	
	private ShareColumnPopup popup2;

	private CircleImageView ivMemberPic;
	private CircleImageView ivMemberPic1;
	private CircleImageView ivMemberPic2;
	private CircleImageView ivMemberPic3;
	private CircleImageView ivMemberPic4;
	private CircleImageView ivMemberPic5;
	private CircleImageView ivMemberPic6;
	private CircleImageView ivMemberPic7;
	
	private LinearLayout llGroupMember;
	private TextView tvNew;
	private TextView tvSeparate1;
	private TextView tvJingXuan;
	private TextView tvSeparate2;

	private Toolbar tb_group;

	/**
	 * These stay empty unless the two-argument constructor finds them in the intent extras. fid
	 * keys every API call, every local cache lookup and the per-group showMsg_ broadcast action.
	 */
	private String fid = "";
	private String groupName = "";
	private String groupUrl = "";
	
	/**
	 * Starts as an empty Group so sharing and header code have an object before any data arrives.
	 */
	private Group group = new Group();
	private int selectIndex = 0;// 0=最新帖子，1=精选帖子
	
	/**
	 * Read once at construction; changeTab uses it to choose white or dark grey for the selected
	 * tab's text.
	 */
	private boolean dark_model = false;
	
	/**
	 * Task1 is the member load, Task2 the group info load and Task3 the topic load, each set in
	 * that task's onPostExecute. Load-more and tab switching preset the first two to true so only
	 * the topic task is awaited.
	 */
	private boolean isFinishTask1 = false;// 标记AsynTask1是否完成
	private boolean isFinishTask2 = false;// 标记AsynTask2是否完成
	private boolean isFinishTask3 = false;// 标记AsynTask3是否完成

	/**
	 * Set by onDestroy and checked by task callbacks, image callbacks and showMessage, so nothing
	 * touches views after teardown.
	 */
	private boolean isDestroy = false;
	
	public GroupView(Context context) {
		super(context);
		this.context = context;
		
		// persistLoad runs before the setting is read so dark_model reflects the stored settings.
		DigitApp.getInstance().persistLoad();
		dark_model = DigitApp.getInstance().appSettings.dark_model;
		
		// The layout is inflated with no parent, so its root's XML layout params are dropped; it
		// is added back with MATCH_PARENT in both directions.
		View ll_content = LayoutInflater.from(context).inflate(R.layout.group, null);
		addView(ll_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		initialize();
	}
	
	public GroupView(Context context,Intent intent) {
		super(context);
		this.context = context;
		
		DigitApp.getInstance().persistLoad();
		dark_model = DigitApp.getInstance().appSettings.dark_model;
		
		// All extras are optional; with no fid the group id stays empty, and groupname and
		// groupurl default to empty strings.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("fid")) {
			fid = intent.getExtras().getString("fid");
			groupName = intent.getExtras().containsKey("groupname") ? intent
					.getExtras().getString("groupname") : "";
			groupUrl = intent.getExtras().containsKey("groupurl") ? intent
					.getExtras().getString("groupurl") : "";
		}
		
		View ll_content = LayoutInflater.from(context).inflate(R.layout.group, null);
		addView(ll_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		initialize();
	}
	
	// 初始化
	private void initialize() {
		
		mOneStepHelper = OneStepHelper.getInstance(context);
		
		// Local join record used until the server's isjoin value arrives in initHead.
		if (UserDataUtil.isJoinGroup(fid)) {
			isJoin = true;
		} else {
			isJoin = false;
		}

		// Order matters: initData touches llGroupMember and calls initHead, which need the views
		// found by initView, and loadData attaches the adapter that initData creates.
		initView();
		initData();
		loadData();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_sucess");
		intentFilter.addAction("comments_ok");
		intentFilter.addAction("comment_erro");
		intentFilter.addAction("topic_ok");
		intentFilter.addAction("topic_fail");
		// The action carries this group's id, so only messages addressed to this group are shown.
		intentFilter.addAction("showMsg_" + fid);
		intentFilter.addAction("refresh_mygroup");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);
		
	}
	
	// 初始化数据
	private void initData() {

		// Cached articles are shown at once; a null cache result becomes an empty list so the
		// adapter's getCount works before any network data.
		articles = LogicControl.getArticlesGroupWithFid(fid);
		if (articles == null) {
			articles = new ArrayList<Article>();
		}
		Article.sortArticles(articles);

		ArrayList<Group> groups = LogicControl.getGroupWithId(fid);
		// With a cached group the header is drawn from locally stored image files
		// (initHead(false)) before the server data comes in.
		if (groups != null && groups.size() > 0) {
			group = groups.get(0);
			initHead(false);
			
			UserDataUtil.lookGroup(fid, false);
		}

		llGroupMember.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context,GroupMemberActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});

		// The adapter reads the articles field on every call, so GetDataTask can replace the list
		// and a notifyDataSetChanged is enough.
		mAdapter = new ArticlesListAdapter();

	}
	
	// 初始化控件
	private void initView() {
		
		llSwipeBackContent = (LinearLayout) findViewById(R.id.ll_swipeback_content);
		tb_group = (Toolbar) findViewById(R.id.tb_group);
		tb_group.setTitle(groupName);
		// Tapping the toolbar scrolls the topic list back to its first row.
		tb_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToTop();
			}

		});
		
		FloatingActionButton fab_new = (FloatingActionButton) findViewById(R.id.fab_new);
		// Three cases: not logged in shows the login prompt; logged in and joined opens the topic
		// editor with fid; logged in but not joined asks first and runs GetDataJoinGroup on
		// confirm.
		fab_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DigitApp.getInstance().IsLogin()) {
					
					if (isJoin) {
						Intent intent = new Intent(context,WriteTopicActivity.class);
						intent.putExtra("fid", fid);
						context.startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
						builder.setTitle("注意");
						builder.setPositiveButton("加入",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				} else {
					loginNotice();
				}
			}
		});
		
		pullListView = new PullRefreshListViewUtil(context);
		lvArticles = (PullToRefreshListView) findViewById(R.id.lv_list);
		lvArticles.setFloatingActionButton(fab_new);
		
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lvArticles, swipeRefreshLayout);
		// The page size is read back by GetDataTask and sent with each topic request.
		pullListView.setPageSize(30);
		// isPullDown true means a full refresh of members, info and topics; false means the next
		// topic page only. Without a network the refresh ends unsuccessfully and no task starts.
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int curentPage, int pageSize,boolean isPullDown) {
				// 检查网络
				if (!DigitApp.getInstance().isConnectNet()) {
					pullListView.onRefreshComplete(false);
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// 加载更多
				if (!isPullDown) {
					// Members and info are marked done ahead of time so the spinner stops as soon
					// as the topic page arrives.
					isFinishTask1 = true;
					isFinishTask2 = true;
					isFinishTask3 = false;
					new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {// 刷新
					isFinishTask1 = false;
					isFinishTask2 = false;
					isFinishTask3 = false;
					new GetDataGroupMember().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetDataGroupInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		
		View groupHead = LayoutInflater.from(context).inflate(R.layout.group_head,null);
		// Added as a list header so the group information scrolls together with the topics.
		lvArticles.addHeaderView(groupHead);
		ivGroupPic = (ImageView) findViewById(R.id.iv_group_pic);
		ivGroupIcon = (CircleImageView) findViewById(R.id.iv_groupicon);
		tvGroupName = (TextView) findViewById(R.id.tv_groupname);
		tvTopicMember = (TextView) findViewById(R.id.tv_topicmember);
		tvTopicNum = (TextView) findViewById(R.id.tv_topicnum);
		tvGroupDesc = (TextView) findViewById(R.id.tv_groupdesc);
		tvMoreHead = (TextView) findViewById(R.id.tv_more_head);
		btnJoin = (Button) findViewById(R.id.btn_join);
		
		// Eight avatar slots, reached by index 0 to 7 through getMemberImageView.
		ivMemberPic = (CircleImageView) findViewById(R.id.iv_memberpic);
		ivMemberPic1 = (CircleImageView) findViewById(R.id.iv_memberpic1);
		ivMemberPic2 = (CircleImageView) findViewById(R.id.iv_memberpic2);
		ivMemberPic3 = (CircleImageView) findViewById(R.id.iv_memberpic3);
		ivMemberPic4 = (CircleImageView) findViewById(R.id.iv_memberpic4);
		ivMemberPic5 = (CircleImageView) findViewById(R.id.iv_memberpic5);
		ivMemberPic6 = (CircleImageView) findViewById(R.id.iv_memberpic6);
		ivMemberPic7 = (CircleImageView) findViewById(R.id.iv_memberpic7);
		llGroupMember = (LinearLayout) findViewById(R.id.ll_groupmember);
		
		LinearLayout ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		LinearLayout ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tvNew = (TextView) findViewById(R.id.tv_new);
		tvSeparate1 = (TextView) findViewById(R.id.tv_separate1);
		tvJingXuan = (TextView) findViewById(R.id.tv_jingxuan);
		tvSeparate2 = (TextView) findViewById(R.id.tv_separate2);

		ll_tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already selected does nothing, so the current list is not
				// reloaded.
				if (selectIndex != 0) {
					selectIndex = 0;
					changeTab();
				}
			}
		});

		ll_tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectIndex != 1) {
					selectIndex = 1;
					changeTab();
				}
			}
		});

	}

	// 加载数据（刷新）
	private void loadData() {

		// The adapter is set after initView added the header; on older platform releases a
		// ListView refuses headers added after its adapter.
		lvArticles.setAdapter(mAdapter);
		
		if (DigitApp.getInstance().isConnectNet()) {
			// The spinner stays until all three flags are set or a topic load fails.
			pullListView.setRefreshing(true);
			
			new GetDataGroupMember().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetDataGroupInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		} else {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		}
	}

	// 登录提示
	private void loginNotice() {
		// Confirming opens LoginActivity; a later login_sucess broadcast makes the receiver reload
		// the group info.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有登录，请登录");
		builder.setTitle("注意");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	// Snackbar提示
	private void showMessage(String string) {
		// Anchored to the swipe-back content view, and skipped once the view is destroyed.
		if (!isDestroy) {
			Snackbar.make(llSwipeBackContent, string, Snackbar.LENGTH_LONG).show();
		}
	}

	// 广播接收者
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			// Error actions read their text from a string extra that defaults to an empty string.
			if (action.equals("comments_ok")) {
				showMessage("评论发表成功");
			} else if (action.equals("comment_erro")) {
				String value = intent.getExtras().getString("value", "");
				showMessage(value);
			} else if (action.equals("login_sucess")) {
				if (!isDestroy) {
					new GetDataGroupInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (action.equals("topic_ok")) {
				showMessage("话题发送成功");
			} else if (action.equals("topic_fail")) {
				String value = intent.getExtras().getString("value", "");
				showMessage(value);
			} else if (action.equals("showMsg_" + fid)) {
				String msg = intent.getExtras().getString("msg", "");
				showMessage(msg);
			} else if (action.equals("refresh_mygroup")) {
				// Only broadcasts carrying this group's fid act here. The join and leave tasks in
				// this class send the action with no extras, so the bundle check ignores their own
				// broadcasts.
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("fid")) {
					String joinFid = bundle.getString("fid", "");
					if (!isDestroy && joinFid.equals(fid)) {
						refreshJoinGroup();
					}
				}
			}
		}

	}

	// 切换精选和最新
	private void changeTab() {
		// The selected tab's text is white in dark mode or rgb 64 grey otherwise, the other tab is
		// rgb 154 grey, and only the selected tab's separator is visible.
		if (selectIndex == 0) {
			tvJingXuan.setTextColor(Color.rgb(154, 154, 154));
			if (dark_model) {
				tvNew.setTextColor(Color.rgb(255, 255, 255));
			} else {
				tvNew.setTextColor(Color.rgb(64, 64, 64));
			}
			
			tvSeparate1.setVisibility(View.VISIBLE);
			tvSeparate2.setVisibility(View.INVISIBLE);
		} else {
			tvNew.setTextColor(Color.rgb(154, 154, 154));
			if (dark_model) {
				tvJingXuan.setTextColor(Color.rgb(255, 255, 255));
			} else {
				tvJingXuan.setTextColor(Color.rgb(64, 64, 64));
			}
			
			tvSeparate1.setVisibility(View.INVISIBLE);
			tvSeparate2.setVisibility(View.VISIBLE);
		}

		// The list is emptied and paging restarts at page 1 with the no-more state cleared, so the
		// other tab loads from its start.
		articles.clear();
		mAdapter.notifyDataSetChanged();

		pullListView.setCurrentPage(1);
		pullListView.setNoMore(false);
		isFinishTask1 = true;
		isFinishTask2 = true;
		isFinishTask3 = false;
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 初始化头部
	public void initHead(boolean bFromNet) {

		// From the network: a placeholder is shown, UrlImageViewHelper downloads the image, and
		// the callback loads the downloaded file with Glide only if the file exists. From the
		// cache: the expected local path is loaded directly, and the placeholder stays if the file
		// is absent.
		if (bFromNet) {
			
			ivGroupPic.setImageResource(R.drawable.article_default);
			UrlImageViewHelper.loadUrlDrawable(context, group.getBanner(),new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap,String url, boolean loadedFromCache) {
					if (!isDestroy) {
						String imagePath = Define.getFilenameForUrl(url);
						if (new File(imagePath).exists()) {
							Glide.with(context).asBitmap().load(imagePath).dontAnimate().into(ivGroupPic);
						}
					}
				}
			});

			ivGroupIcon.setImageResource(R.drawable.ic_group_default_icon);
			UrlImageViewHelper.loadUrlDrawable(context, group.getIcon(),new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap,String url, boolean loadedFromCache) {
					if (!isDestroy) {
						String imagePath = Define.getFilenameForUrl(url);
						if (new File(imagePath).exists()) {
							Glide.with(context).asBitmap().load(imagePath).dontAnimate().into(ivGroupIcon);
						}
					}
				}
			});
			
		} else {
			
			String fileNamString = Define.getFilenameForUrl(group.getBanner());
			Glide.with(context).asBitmap().load(fileNamString).dontAnimate()
				.placeholder(R.drawable.article_default).into(ivGroupPic);
			String iconFileString = Define.getFilenameForUrl(group.getIcon());
			Glide.with(context).asBitmap().load(iconFileString).dontAnimate()
				.placeholder(R.drawable.ic_group_default_icon).into(ivGroupIcon);
		}

		tvGroupName.setText(group.getName());
		// 简介
		tvGroupDesc.setMaxLines(30);
		// Link movement makes URL spans in the HTML description clickable.
		tvGroupDesc.setMovementMethod(LinkMovementMethod.getInstance());
		// 简介
		Spanned spanned = Html.fromHtml(group.getDescription());
		SpannableStringBuilder ssb = UrlSpanUtil.getSP(spanned, context);
		tvGroupDesc.setText(ssb);

		tvTopicMember.setText(group.getMembernum() + " 小组成员");
		// An empty count shows 0. Counts above 10000 are shown in units of 万 by integer division,
		// so 25300 becomes 2 万, while exactly 10000 stays as 10000 because the test is strict.
		if (!group.getThreads().equals("")) {
			int threadsNum = Integer.parseInt(group.getThreads());
			if (threadsNum > 10000) {
				int numString = threadsNum / 10000;
				tvTopicNum.setText(numString + " 万讨论话题");
			} else {
				tvTopicNum.setText(threadsNum + " 讨论话题");
			}
		} else {
			tvTopicNum.setText("0" + " 讨论话题");
		}

		// A description longer than three lines is clamped to three and gets a toggle. The
		// listener's own flag is true while collapsed; each tap flips between 30 lines with no
		// ellipsis and 3 lines ending in an ellipsis.
		if (tvGroupDesc.getLineCount() <= 3) {
			tvMoreHead.setVisibility(View.GONE);
		} else {
			tvMoreHead.setVisibility(View.VISIBLE);
			tvGroupDesc.setMaxLines(3);// 更改布局
			tvMoreHead.setOnClickListener(new View.OnClickListener() {// 设置展开效果
				Boolean flag = true;

				@Override
				public void onClick(View v) {
					if (flag) {
						flag = false;
						tvGroupDesc.setMaxLines(30);
						tvGroupDesc.setEllipsize(null);
						tvMoreHead.setText("收起");
					} else {
						flag = true;
						tvGroupDesc.setMaxLines(3);
						tvGroupDesc.setEllipsize(TextUtils.TruncateAt.END);
						tvMoreHead.setText("更多");
					}
				}
			});
		}

		// isjoin 1 hides the join button and 0 shows it. Any other value falls back to the local
		// join record. The button's handler needs a login before it sends a join request.
		if (group.getIsjoin().equals("1")) {// 已加入
			isJoin = true;
			btnJoin.setVisibility(View.GONE);
		} else if (group.getIsjoin().equals("0")) {// 未加入
			isJoin = false;
			btnJoin.setVisibility(View.VISIBLE);
			btnJoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DigitApp.getInstance().IsLogin()) {
						new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						loginNotice();
					}
				}
			});
		} else {
			if (UserDataUtil.isJoinGroup(fid)) {
				isJoin = true;
				btnJoin.setVisibility(View.GONE);
			} else {
				isJoin = false;
				btnJoin.setVisibility(View.VISIBLE);
				btnJoin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (DigitApp.getInstance().IsLogin()) {
							new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							loginNotice();
						}
					}
				});
			}
		}

	}

	// 处理小组成员图片
	private void resetMemberImageView() {
		// Hides all eight slots before the visible ones are shown again.
		for (int i = 0; i < 8; i++) {
			getMemberImageView(i).setVisibility(View.GONE);
		}
	}

	private CircleImageView getMemberImageView(int index) {
		CircleImageView ivMemberPic;
		// Indexes 0 to 7 map to the eight slots; any other index gets a new unattached view, so
		// callers never receive null but changes to it show nowhere.
		switch (index) {
			case 0:
				ivMemberPic = this.ivMemberPic;
				break;
			case 1:
				ivMemberPic = ivMemberPic1;
				break;
			case 2:
				ivMemberPic = ivMemberPic2;
				break;
			case 3:
				ivMemberPic = ivMemberPic3;
				break;
			case 4:
				ivMemberPic = ivMemberPic4;
				break;
			case 5:
				ivMemberPic = ivMemberPic5;
				break;
			case 6:
				ivMemberPic = ivMemberPic6;
				break;
			case 7:
				ivMemberPic = ivMemberPic7;
				break;
			default:
				ivMemberPic = new CircleImageView(context);
				break;
		}
		return ivMemberPic;
	}
	
	// 初始化Toolbar
	public void initToolbar() {

		// Menu item 1 is the join/leave entry; its title shows the action opposite to the current
		// membership.
		if (isJoin) {
			tb_group.getMenu().getItem(1).setTitle("退出小组");
		} else {
			tb_group.getMenu().getItem(1).setTitle("加入小组");
		}

	}

	// 加入或退出小组
	public void outOrJoinGroup() {
		if (DigitApp.getInstance().IsLogin()) {
			// The item is disabled until the task's onPostExecute enables it again, which blocks a
			// second request while one is pending.
			tb_group.getMenu().getItem(1).setEnabled(false);

			if (isJoin) {
				new GetDataOutGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			loginNotice();
		}
	}
	
	// 分享
	public void share() {
		showSharePopup();
	}
	
	// 显示分享弹窗
	public void showSharePopup() {
		
		// The popup is created once and reused. Its share data is rebuilt on every call so it
		// reflects the current group, and it is positioned from this view's screen location.
		int[] location = new int[2];
		
		this.getLocationOnScreen(location);
		
		if (popup2 == null)
			popup2 = new ShareColumnPopup(context);
		popup2.setShareData(getShareData());
		if (!popup2.isShowing()) {
			popup2.show(this, location, -1, -1, -1);
		}
	}
	
	private ShareColumnPopup.ShareData getShareData() {
		// Each getter receives the target platform. With no group the title is empty and hasWebUrl
		// is false.
		ShareColumnPopup.ShareData shareData = new ShareColumnPopup.ShareData<Group>(group) {
			@Override
			protected String getTitle(String platform) {
				return group != null ? group.getName() : "";
			}
			@Override
			protected String getText(String platform) {
				return shareString(group, platform);
			}
			@Override
			protected String getWebUrl(String platform) {
				return "http://bbs.forum.example/forum.php?mod=forumdisplay&fid=" + fid;
			}
			@Override
			protected String getImagePath(String platform) {
				return getShareImagePath(group, platform);
			}
			@Override
			protected String getImageUrl(String platform) {
				return group != null ? group.getBanner() : null;
			}
			@Override
			protected boolean hasWebUrl() {
				return group != null;
			}
		};
		return shareData;
	}
	
	// 获取分享图片地址
	private String getShareImagePath(Group group, String platform) {
		// Returns an empty string when group is null. Any old share_temp.png is deleted first.
		String sharePath = "";
		if (group != null) {
			String pic_url = group.getBanner();
			// 存放小组原图的本地路径
			String pic_path = Define.getFilenameForUrl(pic_url);
			sharePath = DigitApp.getInstance().getShareTempDir() + "share_temp.png";	
			// 删除已有的文件
			if (new File(sharePath).exists()) {
				new File(sharePath).delete();
			}
			// A locally cached banner is decoded with the size argument 440. For the Wechat and
			// WechatMoments platforms it is cut to a rectangle and compressed with the argument
			// 150; for other platforms it is saved as is.
			if (new File(pic_path).exists()) { // 如果已经下载了原图，直接使用本地的原图
				Bitmap bitmap = BitmapUtils.loadBitmap(context, pic_path, 440);
				if ((platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) && bitmap != null) {
					// 缩略图
					bitmap = BitmapUtils.toRectBitmap(bitmap);
					BitmapUtils.compressBmpToFile(bitmap, 150,
							sharePath);
				} else {
					BitmapUtils.saveBitmap(sharePath, bitmap);
				}
			} else { // 使用默认图片
				// Without a cached banner, the icon.png asset is copied to a file in the share
				// temp directory and that copy's path is returned.
				String defaultImagePath = DigitApp.getInstance().getShareTempDir()
						+ "icon.png".hashCode();
				File imageFile = new File(defaultImagePath);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				sharePath = DigitApp.getInstance().getFileFromAssetsFile("icon.png", defaultImagePath);
			}
			
		}
		return sharePath;
	}
	
	// 获取分享文字
	private String shareString(Group group, String platform) {
		String shareString = "";
		if (group != null) {
			
			String nameString = String.format("【%1$s】", group.getName());
			shareString += nameString;
			String urlString = String.format("%1$sforum.php?mod=forumdisplay&fid=%2$s", "http://bbs.forum.example/", fid); 
			
			String tailString = " 来自@示例账号";
			// The text budget is 140 minus the lengths of the name, URL and tail. Example: a name
			// part of 8, URL of 60 and tail of 7 give 75, leaving 65. A 100-character description
			// is then cut to 61 characters plus "... ", which is 65. The description is left out
			// if fewer than 10 characters remain.
			int cLength = nameString.length() + urlString.length() + tailString.length();
			// 分享文字总长度上限为140
			int canWriteLength = 140 - cLength;
			if (canWriteLength >= 10) {
				
				if (group.getDescription() != null && !group.getDescription().equals("")) {
					if ((group.getDescription().length() + " ".length()) > canWriteLength) {
						String descString = group.getDescription().substring(0, canWriteLength - "... ".length());
						shareString += descString;
						shareString += "... ";
					} else {
						shareString += group.getDescription();
						shareString += " ";
					}
				}
			}
			
			// The URL is counted in the budget but only appended for platforms other than Wechat.
			if (!platform.equalsIgnoreCase(Wechat.NAME)) {
				shareString += urlString;
			}
			
			shareString += tailString;
		}
		return shareString;
	}
	
	// 刷新加入小组
	private void refreshJoinGroup() {
		// Mirrors a successful join made on another screen: no join request, only the state, title
		// and button are updated and the avatars are reloaded.
		isJoin = true;
		tb_group.getMenu().getItem(1).setTitle("退出小组");
		btnJoin.setClickable(true);
		btnJoin.setVisibility(View.GONE);

		new GetDataGroupMember().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 滚动至顶端
	public void scrollToTop() {
		if (lvArticles != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lvArticles, 0);
		}
	}

	// 加入小组
	private class GetDataJoinGroup extends AsyncTask<Object, Object, String> {
		@Override
		protected void onPreExecute() {
			btnJoin.setClickable(false);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postJoinOrOutGroup(fid, true);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.equals("1")) {
					isJoin = true;
					tb_group.getMenu().getItem(1).setTitle("退出小组");
					btnJoin.setVisibility(View.GONE);

					new GetDataGroupMember().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					// The local join record is updated before the broadcast, so any screen
					// reacting to refresh_mygroup sees the new membership.
					UserDataUtil.joinGroup(fid);
					context.sendBroadcast(new Intent("refresh_mygroup"));

					showMessage("加入成功");
				} else {
					showMessage("加入失败");
				}
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					showMessage("没有网络");
				} else {
					showMessage("操作失败");
				}
			}

			tb_group.getMenu().getItem(1).setEnabled(true);
			btnJoin.setClickable(true);
			super.onPostExecute(result);
		}
	}

	// 退出小组
	private class GetDataOutGroup extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postJoinOrOutGroup(fid, false);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if (result.equals("-1")) {
						isJoin = false;
						tb_group.getMenu().getItem(1).setTitle("加入小组");
						btnJoin.setVisibility(View.VISIBLE);

						new GetDataGroupMember().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						UserDataUtil.outGroup(fid);
						context.sendBroadcast(new Intent("refresh_mygroup"));

						showMessage("退出成功");
					} else {
						showMessage("退出失败");
					}
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						showMessage("没有网络");
					} else {
						showMessage("操作失败");
					}
				}

				tb_group.getMenu().getItem(1).setEnabled(true);
				btnJoin.setClickable(true);
			}
			super.onPostExecute(result);
			
		}
	}

	// 获取数据
	private class GetDataTask extends AsyncTask<Object, Object, ArrayList<Article>> {
		// The tab this task was started for; a result for another tab is dropped.
		private final int tabIndex = selectIndex;
		@Override
		protected ArrayList<Article> doInBackground(Object... params) {
			ArrayList<Article> result;
			// Tab 0 requests latest topics and tab 1 featured ones, using the current page and
			// page size from pullListView.
			if (selectIndex == 0) {
				result = ApiCaller.getTopicListWithFid(fid, groupName, groupUrl,
						pullListView.getCurrentPage(),
						pullListView.getPageSize(), false);
			} else {
				result = ApiCaller.getTopicListWithFid(fid, groupName, groupUrl,
						pullListView.getCurrentPage(),
						pullListView.getPageSize(), true);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			if (!isDestroy && tabIndex == selectIndex) {
				if (result != null && result.size() > 0) {

					Article.sortArticles(result);

					// Page 1 replaces the list, and the articles it held are first deleted from
					// the local store. Later pages append to it. Every new article is then
					// inserted, so the next initData can show them.
					if (pullListView.getCurrentPage() == 1) {
						for (int i = 0; i < articles.size(); i++) {
							LogicControl.deleteArticle(articles.get(i));
						}
						articles = result;
					} else {
						articles.addAll(result);
					}

					for (int k = 0; k < result.size(); k++) {
						LogicControl.insertArticle(result.get(k));
					}

					mAdapter.notifyDataSetChanged();

					// Marks the topic load done and stops the spinner only if members and info
					// have also finished.
					isFinishTask3 = true;
					if (isFinishTask1 && isFinishTask2) {
						pullListView.onRefreshComplete(true);
					}
				} else {
					// An empty or null page stops the refresh at once as unsuccessful, whatever
					// the other tasks are doing.
					pullListView.onRefreshComplete(false);
				}
			}
			super.onPostExecute(result);
		}
	}

	// 获取小组资料
	private class GetDataGroupInfo extends AsyncTask<Object, Object, Group> {
		@Override
		protected Group doInBackground(Object... params) {
			Group result = ApiCaller.getGroupInfo(fid);
			return result;
		}

		@Override
		protected void onPostExecute(Group result) {
			if (!isDestroy) {
				if (result != null) {
					// A server group already stored locally keeps its local islooked value, is
					// passed with the local record to Group.copy, and the local record is saved. A
					// new group is marked looked unless already joined, then inserted.
					group = result;
					
					ArrayList<Group> groups = LogicControl.getGroupWithId(group.getFid());
					if (groups != null && groups.size() > 0) {
						Group localGroup = groups.get(0);
						group.setIslooked(localGroup.getIslooked());
						Group.copy(localGroup, group);
						LogicControl.updateGroup(localGroup);
					} else {
						if (!UserDataUtil.isJoinGroup(group.getFid())) {
							group.setIslooked("1");
						}
						LogicControl.insertGroup(group);
						UserDataUtil.lookGroup(fid, false);
					}
					
					if (tb_group != null) {
						tb_group.setTitle(group.getName());
					}
					
					initHead(true);
				}

				// Set even when the result is null, so a failed info load cannot keep the spinner
				// running forever.
				isFinishTask2 = true;
				if (isFinishTask1 && isFinishTask3) {
					pullListView.onRefreshComplete(true);
				}
			}
			super.onPostExecute(result);
		}
	}

	// 获取小组成员
	private class GetDataGroupMember extends AsyncTask<Object, Object, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(Object... params) {
			ArrayList<String> result = ApiCaller.getGroupMember(fid);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (!isDestroy) {
				if (result != null) {
					// One to eight members: all slots are hidden, then the first n show avatars
					// built from Define.avatarmiddle plus each entry. More than eight: slots 0 to
					// 6 show avatars and slot 7 shows the more icon. An empty list leaves the
					// slots unchanged.
					if (result.size() > 0 && result.size() <= 8) {
						resetMemberImageView();

						for (int i = 0; i < result.size(); i++) {
							getMemberImageView(i).setVisibility(View.VISIBLE);
							Glide.with(context).load(Define.avatarmiddle + result.get(i))
							.dontAnimate().placeholder(R.drawable.user_pic_default)
							.into(getMemberImageView(i));
						}

					} else if (result.size() > 8) {

						for (int i = 0; i < 7; i++) {
							getMemberImageView(i).setVisibility(View.VISIBLE);
							Glide.with(context).load(Define.avatarmiddle + result.get(i))
							.dontAnimate().placeholder(R.drawable.user_pic_default)
							.into(getMemberImageView(i));
						}

						getMemberImageView(7).setVisibility(View.VISIBLE);

						getMemberImageView(7).setImageResource(R.drawable.ic_groupmember_more);

					}
				}

				isFinishTask1 = true;
				if (isFinishTask2 && isFinishTask3) {
					pullListView.onRefreshComplete(true);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Each row is a GroupArticleView, reused through convertView and rebound on every call to this
	 * view, the helper, the join button, fid and its article.
	 */
	private class ArticlesListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return articles.size();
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
			View articleview = convertView;
			Article article = articles.get(position);
			if (articleview == null) {
				articleview = new GroupArticleView(context);
			}
			((GroupArticleView) articleview).setParent(GroupView.this);
			((GroupArticleView) articleview).setmOneStepHelper(mOneStepHelper);
			((GroupArticleView) articleview).setIsGroupTopic(true, btnJoin);
			((GroupArticleView) articleview).setBroadcast(fid);
			((GroupArticleView) articleview).setArticle(article);

			return articleview;
		}

	}

	private MyBroadcastReceive receive;

	/**
	 * Tasks still running finish normally but skip all view work once isDestroy is set.
	 */
	public void onDestroy() {
		isDestroy = true;
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}
	
	/**
	 * Lets listener code start activities through the stored context, since a View has no
	 * startActivity of its own.
	 */
	private void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
