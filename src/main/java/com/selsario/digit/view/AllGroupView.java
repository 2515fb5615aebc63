/*
 * Shows a paged, pull-to-refresh list of groups, filled at first from locally stored groups sorted
 * by fid and then from server pages fetched on the thread pool. Each fetched group is merged into
 * local storage before display. A broadcast receiver registered at construction re-reads join
 * state on "refresh_mygroup" and reloads page 1 on "login_sucess". Each row can start a background
 * join request or prompt for login, and tapping the card opens the group screen. onDestroy sets a
 * flag that makes pending loads drop their results, and unregisters the receiver.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class AllGroupView extends BaseView{
	Context context;
	/**
	 * Checked by GetDataTaskGroup.onPostExecute so results arriving after onDestroy are not
	 * applied; onStart clears it again.
	 */
	boolean isDestroy=false;
	PullToRefreshListView lv_list;
	private GroupListAdapter mAdapter;
	/**
	 * Shared by the adapter, the receiver and the load task: replaced wholesale when page 1
	 * arrives, appended to on later pages.
	 */
	public ArrayList<Group> groups;
	PullRefreshListViewUtil pullListView;
	private MyBroadcastReceive receive;

	public AllGroupView(Context context) {
		super(context);
		this.context=context;
		// The layout is inflated with a null root, so its match-parent size has to be given here
		// explicitly.
		addView(LayoutInflater.from(context).inflate(R.layout.allgroup, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		// Order matters: loadData needs lv_list and pullListView from initView and mAdapter from
		// initData, and its task reads the current page from pullListView.
		initView();
		initData();
		loadData();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("refresh_mygroup");
		intentFilter.addAction("login_sucess");
		receive=new MyBroadcastReceive();
		// Registered on the view's context; onDestroy must unregister it or the receiver outlives
		// the view.
		context.registerReceiver(receive, intentFilter);
	}

	private class MyBroadcastReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("refresh_mygroup")) {
				// Recomputes every row's join flag ("1" or "0") from UserDataUtil, then redraws so
				// setIsjoin hides or shows each join button.
				for(Group  item:groups) {
					if(UserDataUtil.isJoinGroup(item.getFid())){
						item.setIsjoin("1");
					} else {
						item.setIsjoin("0");
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if(action.equals("login_sucess")) {
				// Resetting to page 1 makes the task's result replace the list rather than be
				// appended to it.
				pullListView.setCurrentPage(1);
				new GetDataTaskGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	private void loadData() {
		lv_list.setAdapter(mAdapter);
		new GetDataTaskGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initData() {
		groups = LogicControl.getAllGroup();
		if(groups==null)
			groups=new ArrayList<>();
		// The cached list is sorted by fid before the first server page replaces it.
		Group.sortGroupByFid(groups);
		mAdapter = new GroupListAdapter();
	}

	private void initView() {
		pullListView = new PullRefreshListViewUtil(context);
		// Each server request asks for 20 groups, read back through getPageSize in the task.
		pullListView.setPageSize(20);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list, swipeRefreshLayout);
		// The indicator stays on until the first task calls onRefreshComplete.
		pullListView.setRefreshing(true);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				// The callback's page arguments go unused; the task reads the page and size from
				// pullListView itself.
				new GetDataTaskGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

	}


	public void scrollToTop() {
		if (lv_list != null)
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_list, 0);

	}

	private class GetDataJoinGroup extends AsyncTask<Object, Object,String> {
		Group group;
		TextView tv_join;

		private GetDataJoinGroup(Group group, TextView tv_join) {
			this.group = group;
			this.tv_join = tv_join;
		}

		@Override
		protected void onPreExecute() {
			// Blocks repeat taps while the request is in flight; onPostExecute re-enables the
			// button whatever the outcome.
			tv_join.setClickable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postJoinOrOutGroup(group.getFid(), true);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// "1" counts as success. The group is marked joined and recorded, and the broadcast
			// also reaches this view's own receiver, which redraws the list and hides the button.
			if (result != null) {
				if (result.equals("1")) {
					group.setIsjoin("1");
					UserDataUtil.joinGroup(group.getFid());
					context.sendBroadcast(new Intent("refresh_mygroup"));
					Toast.makeText(context, "加入成功",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "加入失败",Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result is reported as "no network" only when the app sees no connection,
				// otherwise as a generic failure.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
				}
			}
			tv_join.setClickable(true);
			super.onPostExecute(result);
		}
	}

	private class GetDataTaskGroup extends AsyncTask<Object, Object, ArrayList<Group>> {

		@Override
		protected ArrayList<Group> doInBackground(Object... params) {
			String listName = "grouplist";
			// Runs off the main thread and reads the page number current at that moment.
			ArrayList<Group> result = ApiCaller.getAllGroup(listName, pullListView.getCurrentPage(),pullListView.getPageSize());
			if(result!=null) {
				for (int i = 0; i < result.size(); i++) {
					// Merges by fid. If a stored row exists, the fetched group takes the first
					// stored row's looked flag, Group.copy runs between the two, and the stored
					// row is updated. Otherwise the fetched group is inserted.
					ArrayList<Group> groups = LogicControl.getGroupWithId(result.get(i).getFid());
					if (groups != null && groups.size() > 0) {
						Group getgroup = groups.get(0);
						result.get(i).setIslooked(getgroup.getIslooked());
						Group.copy(getgroup,result.get(i));
						LogicControl.updateGroup(getgroup);
					} else {
						LogicControl.insertGroup(result.get(i));

					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Group> result) {
			if(!isDestroy) {
				if (result != null&&result.size()>0) {
					// Page 1 replaces the list. Page 2 appends up to 20 more groups to it.
					if(pullListView.getCurrentPage()==1){
						groups=result;
					}else {
						groups.addAll(result);

					}
					mAdapter.notifyDataSetChanged();
					// True is passed only for a non-empty page. A null or empty result passes
					// false in both branches, which differ only in the toast.
					pullListView.onRefreshComplete(true);
				}else{
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
						pullListView.onRefreshComplete(false);
					}else{
						pullListView.onRefreshComplete(false);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	private void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	private class GroupItemView extends LinearLayout {
		CardView find_container;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		TextView tv_member;
		CircleImageView iv_authorpic;
		TextView tv_join;

		public GroupItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.allgrouplist_item, null);
			addView(view);
			find_container=(CardView) findViewById(R.id.find_container);
			iv_icon = (ImageView) findViewById(R.id.iv_icon);
			// The banner gets full width and the fixed height Define.ACTUAL_IMAGE_HEIGHT.
			iv_icon.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Define.ACTUAL_IMAGE_HEIGHT));
			iv_icon.setImageResource(R.drawable.article_default);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_member=(TextView) findViewById(R.id.tv_category);
			iv_authorpic=(CircleImageView) findViewById(R.id.cv_authorpic);
			tv_join = (TextView) findViewById(R.id.tv_join);
		}

		public void setGroup(final Group group){
			Glide.with(context).load(group.getIcon()).dontAnimate().placeholder(
					R.drawable.ic_selrenix).error(R.drawable.ic_selrenix).into(iv_authorpic);
			setImage(group.getBanner());
			setTitle(group.getName());
			setContent(group.getDescription());
			setMember(group.getMembernum());
			setIsjoin(group.getIsjoin());
			// The listener is rebound on every setGroup call, so a recycled row acts on the group
			// it currently shows.
			tv_join.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A logged-in user joins at once. Otherwise a dialog offers to open
					// LoginActivity, and the cancel button only dismisses it.
					if(DigitApp.getInstance().IsLogin()){
						new GetDataJoinGroup(group,tv_join).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						AlertDialog.Builder builder=new AlertDialog.Builder(context);
						builder.setMessage("登录数字尾巴后即可加入小组");
						builder.setTitle("请先登录");
						builder.setPositiveButton("我要登录", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent=new Intent(context,LoginActivity.class);
								startActivity(intent);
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
				}
			});
			find_container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, GroupActivity.class);
					intent.putExtra("fid", group.getFid());
					intent.putExtra("groupname", group.getName());
					intent.putExtra("groupurl", group.getIcon());
					startActivity(intent);
				}
			});
		}

		public void setTitle(String title) {
			// Passes the text through StringUtil.removeAMP and then renders it as HTML.
			String s = StringUtil.removeAMP(title);
			tv_title.setText(Html.fromHtml(s));
		}

		public void setContent(String content) {
			String s = StringUtil.removeAMP(content);
			tv_content.setText(Html.fromHtml(s));
		}

		public void setMember(String member) {
			tv_member.setText(member + " 名小组成员");
		}

		public void setIsjoin(String isjoin) {
			// Only "1" hides the join button; any other value shows it.
			if (isjoin.equals("1")) {
				tv_join.setVisibility(View.GONE);
			} else {
				tv_join.setVisibility(View.VISIBLE);
			}
		}

		public void setImage(String url) {
			Glide.with(context).load(url).dontAnimate().placeholder(
					R.drawable.article_default).error(R.drawable.article_default).into(iv_icon);
			// Overlays the banner with the translucent dark tint so the title stays readable.
			iv_icon.setColorFilter(Color.parseColor("#5A000000"));

		}

	}

	private class GroupListAdapter extends BaseAdapter {

		public GroupListAdapter() {

		}

		@Override
		public int getCount() {
			// Reads the shared list on every call, so a list replaced by the load task is picked
			// up after notifyDataSetChanged.
			return groups!=null?groups.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView indexes groups directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			Group group=groups.get(position);
			// A recycled row is reused as is, since setGroup rebinds every field and listener.
			if (itemView == null) {
				itemView = new GroupItemView(context);
			}
			((GroupItemView) itemView).setGroup(group);
			return itemView;
		}
	}

	@Override
	public void onStart() {
		isDestroy = false;

	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		// Guards the unregister, which needs a receiver that was actually registered.
		if(receive!=null) {
			context.unregisterReceiver(receive);
		}
	}

}
