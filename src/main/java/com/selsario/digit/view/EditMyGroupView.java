/*
 * A custom LinearLayout that shows two four-column grids: the user's joined groups and the groups
 * they have looked at. EditOrSave switches between browse mode and edit mode. In edit mode the
 * joined grid can be reordered by dragging, and tapping a looked-at group joins it.
 * GetDataJoinGroup and GetFollowGroupTask fetch the joined list off the main thread and sync local
 * records through LogicControl. They then replace myGroups with the sorted list from UserDataUtil.
 * The receiver registered in the constructor reacts to "refresh_mygroup" broadcasts, and the host
 * must call onDestroy to unregister it and to stop async results from touching the lists.
 */
package com.selsario.digit.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.AllGroupActivity;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.SkinUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the whole screen in its constructor, so the receiver is registered as soon as the view
 * exists.
 */
public class EditMyGroupView extends LinearLayout{
    private Context context;
    private Toolbar tbEditMyGroup;
    private ListView lvEditMyGroup;
    private RecyclerView rvMyGroup;
    private RecyclerView rvLookedGroup;
    private LinearLayout ll_looked;
    private TextView tv_my,tv_looked;

    private MyGroupAdapter myGroupAdapter;
    private LookedGroupAdapter lookedGroupAdapter;
    private MyBroadcastReceive receive;
    private ItemTouchHelper itemTouchHelper;
    private ProgressDialog dialog;
    
    /**
     * Backing list for MyGroupAdapter, which reads the field on every call. The async tasks can
     * therefore swap in a new list and just notify. Outside edit mode the last element is
     * groupGoAll.
     */
    private ArrayList<Group> myGroups = new ArrayList<Group>();
    private ArrayList<Group> lookedGroups = new ArrayList<Group>();
    // Trailing "more" entry (fid -999) that opens the all-groups screen
    private Group groupGoAll = new Group();
    /**
     * Read by both adapters while binding, by the click handlers and by the long-press drag
     * trigger; only EditOrSave changes it.
     */
    private boolean isEdit = false;
    /**
     * Set by onDestroy and cleared by onStart; the async callbacks check it before touching the
     * lists or item views.
     */
    private boolean isDestroy = false;

    public EditMyGroupView(Context context) {
        super(context);
        this.context = context;				

        // The layout is inflated without a parent, so its root layout params are dropped;
        // MATCH_PARENT params are supplied here instead.
        addView(LayoutInflater.from(context).inflate(R.layout.editmygroup, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        
        initialize();
    }
    
    private void initialize() {
        initView();
        initData();
        
        lvEditMyGroup.setAdapter(null);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_mygroup");
        receive = new MyBroadcastReceive();
        // Stays registered until onDestroy unregisters it.
        context.registerReceiver(receive, intentFilter);
    }
    
    private void initView(){
    	initProgressDialog();
        tbEditMyGroup = (Toolbar)findViewById(R.id.tb_editmygroup);
        lvEditMyGroup = (ListView)findViewById(R.id.lv_editmygroup);
        View head = LayoutInflater.from(context).inflate(R.layout.editmygroup_head, null);
        lvEditMyGroup.addHeaderView(head);
        
        ll_looked = (LinearLayout) findViewById(R.id.ll_looked);
        tv_my = (TextView) findViewById(R.id.tv_my);
        tv_looked = (TextView) findViewById(R.id.tv_looked);

        rvMyGroup = (RecyclerView) findViewById(R.id.rv_mygroup);
        rvLookedGroup = (RecyclerView) findViewById(R.id.rv_lookedgroup);
        
        // Both grids use four columns; getMovementFlags checks for GridLayoutManager to allow
        // dragging in all four directions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rvMyGroup.setLayoutManager(gridLayoutManager);
        
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 4);
        rvLookedGroup.setLayoutManager(gridLayoutManager1);
        
    }
    
    private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在保存...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

    private void initData(){
    	// The fid "-999" is the marker that MyGroupItemHolder checks to show the join icon and
    	// open AllGroupActivity instead of a group page.
    	groupGoAll.setFid("-999");
    	groupGoAll.setIcon("");
    	groupGoAll.setName("更多");
    	
    	myGroups.addAll(UserDataUtil.getSortGroups());
    	
    	// The screen starts in browse mode, so the "more" entry goes after the sorted groups.
    	myGroups.add(groupGoAll);
    	myGroupAdapter = new MyGroupAdapter();
        rvMyGroup.setAdapter(myGroupAdapter);
    	
    	// The callback turns off long-press dragging; onCreateViewHolder starts drags by hand, and
    	// only while isEdit is true.
    	itemTouchHelper = new ItemTouchHelper(mCallback);
    	itemTouchHelper.attachToRecyclerView(rvMyGroup);
    	
        lookedGroups = UserDataUtil.getLookedGroups();
        lookedGroupAdapter = new LookedGroupAdapter();
        rvLookedGroup.setAdapter(lookedGroupAdapter);

        // Only the receiver makes the looked-at section visible again, once a later reload finds
        // groups.
        if (lookedGroups.size() == 0) {
            ll_looked.setVisibility(View.GONE);
        }

    }

	/**
	 * Toggles the mode. Entering edit mode removes groupGoAll so it can't be dragged or saved.
	 * Leaving edit mode calls save, then adds it back at the end. Both adapters are notified
	 * because LookedGroupItemHolder shows its add icon based on isEdit.
	 */
	public void EditOrSave(){
    	if (isEdit) {
    		if (!dialog.isShowing()) {
    			dialog.show();
			}
    		save();
			isEdit = false;
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// The toolbar may have no menu inflated yet; only the first item is retitled.
			if (tbEditMyGroup.getMenu().size() > 0) {
				tbEditMyGroup.getMenu().getItem(0).setTitle("编辑");
				tbEditMyGroup.getMenu().getItem(0).setIcon(SkinUtil.getCreateRes());
			}
			// save already strips the entry, so this check puts it back exactly once.
			if (!myGroups.contains(groupGoAll)) {
				myGroups.add(groupGoAll);
			}
			myGroupAdapter.notifyDataSetChanged();
			lookedGroupAdapter.notifyDataSetChanged();
			tv_my.setText("我加入的");
			tv_looked.setText("我看过的");
    	}else {
			isEdit = true;
			if (tbEditMyGroup.getMenu().size() > 0) {
				tbEditMyGroup.getMenu().getItem(0).setTitle("保存");
				tbEditMyGroup.getMenu().getItem(0).setIcon(SkinUtil.getDoneRes());
			}
			if (myGroups.contains(groupGoAll)) {
				myGroups.remove(groupGoAll);
			}
			myGroupAdapter.notifyDataSetChanged();
			lookedGroupAdapter.notifyDataSetChanged();
			tv_my.setText("按住并拖动可调整排序");
			tv_looked.setText("添加至我的小组");
		}
    }

	/**
	 * Removes the sentinel before persisting. For example, [A, B, more] saves [A, B]. When called
	 * directly instead of through EditOrSave, the entry stays out of myGroups until the next
	 * toggle or reload. The "sort_mygroup" broadcast goes out after the order is saved.
	 */
	public void save(){
    	if (myGroups.contains(groupGoAll)) {
    		myGroups.remove(groupGoAll);
		}
		UserDataUtil.saveEditMyGroup(myGroups);	
		context.sendBroadcast(new Intent("sort_mygroup"));
    }
    
    /**
     * Re-enables async updates for a view that was stopped but is reused.
     */
    public void onStart(){
    	isDestroy = false;
    }
    
    /**
     * receive is set in the constructor, so this undoes the registration made in initialize.
     */
    public void onDestroy(){
    	isDestroy = true;
    	if (receive != null) {
    		context.unregisterReceiver(receive);
		}
    }

    private class MyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return myGroups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = View.inflate(viewGroup.getContext(),
					R.layout.mygroup_edit_item, null);
			MyGroupItemHolder holder = new MyGroupItemHolder(view,context);

			// Dragging is started manually on long press, only while editing
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (itemTouchHelper != null && isEdit) {
						itemTouchHelper.startDrag(holder);
					}
					return false;
				}
			});
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Binds by adapter position into the current myGroups, which may have been reordered
            // by onMove.
            if (viewHolder instanceof MyGroupItemHolder) {
            	((MyGroupItemHolder) viewHolder).setGroup(myGroups.get(i));
            }
        }
    }

    private class LookedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return lookedGroups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(),
                    R.layout.mygroup_edit_item, null);
            return new LookedGroupItemHolder(view,context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof LookedGroupItemHolder) {
            	((LookedGroupItemHolder) viewHolder).setGroup(lookedGroups.get(i));
            }
        }

    }
    
    private class MyGroupItemHolder extends RecyclerView.ViewHolder{

		Context context;
		View itemView;
		CircleImageView iv_mygroupicon;
		TextView tv_mygroupname;
		LinearLayout ll_content;

		private MyGroupItemHolder(View itemView,Context context) {
			super(itemView);
			this.context = context;
			this.itemView = itemView;
			iv_mygroupicon = (CircleImageView)itemView.findViewById(R.id.iv_mygroupicon);
			tv_mygroupname = (TextView)itemView.findViewById(R.id.tv_mygroupname);
			ll_content = (LinearLayout)itemView.findViewById(R.id.ll_content);
		}

		/**
		 * The icon source depends on the fid marker; the "more" entry uses a fixed drawable as
		 * both image and placeholder.
		 */
		public void setGroup(final Group group) {
			if (group != null) {
				tv_mygroupname.setText(group.getName());
				if("-999".equals(group.getFid())){
					Glide.with(context).load(R.drawable.ic_group_join).centerCrop().dontAnimate().placeholder(R.drawable.ic_group_join).into(iv_mygroupicon);
				}else {
					Glide.with(context).load(group.getIcon()).centerCrop().dontAnimate().placeholder(R.drawable.icon).into(iv_mygroupicon);									
				}
				itemView.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					public void onNoDoubleClick(View v) {
						// Taps are ignored in edit mode so that dragging and tapping don't
						// conflict.
						if (!isEdit) {
							if("-999".equals(group.getFid())){
								Intent intent = new Intent(context,AllGroupActivity.class);
								startActivity(intent);
							}else {
								Intent intent = new Intent(context,GroupActivity.class);
								intent.putExtra("fid", group.getFid());
								intent.putExtra("groupname", group.getName());
								intent.putExtra("groupurl", group.getIcon());
								startActivity(intent);
							}						
						}
					}
				});
			}
		}
	}
    
    private class LookedGroupItemHolder extends RecyclerView.ViewHolder{

		Context context;
		View itemView;
		CircleImageView iv_mygroupicon;
		ImageView iv_add;
		TextView tv_mygroupname;

		private LookedGroupItemHolder(View itemView,Context context) {
			super(itemView);
			this.context = context;
			this.itemView = itemView;
			iv_mygroupicon = (CircleImageView)itemView.findViewById(R.id.iv_mygroupicon);
			iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
			tv_mygroupname = (TextView)itemView.findViewById(R.id.tv_mygroupname);
		}

		public void setGroup(final Group group) {
			// Visibility is set before the null check, so even a null group gets the icon state
			// for the current mode.
			if (isEdit) {
				iv_add.setVisibility(View.VISIBLE);
			}else {
				iv_add.setVisibility(View.GONE);
			}
			if (group != null) {
				tv_mygroupname.setText(group.getName());
				Glide.with(context).load(group.getIcon()).centerCrop().dontAnimate().placeholder(R.drawable.icon).into(iv_mygroupicon);
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// In edit mode a tap starts a join request; the task disables this item
						// until the request finishes.
						if (isEdit) {
							new GetDataJoinGroup(group,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else {
							Intent intent = new Intent(context,GroupActivity.class);
							intent.putExtra("fid", group.getFid());
							intent.putExtra("groupname",group.getName());
							intent.putExtra("groupurl",group.getIcon());
							startActivity(intent);
						}
					}
				});
			}
		}
	}

    private ItemTouchHelper.Callback mCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Vertical-only dragging is the default. For a grid all four directions are allowed.
            // Swipe flags stay zero, so onSwiped never runs.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;

            if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
            {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                        | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            }

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                RecyclerView.ViewHolder target) {

            // Moves the dragged element one adjacent swap at a time, so the items in between shift
            // by one. From 1 to 3 in [A, B, C, D]: swap(1,2) gives [A, C, B, D], then swap(2,3)
            // gives [A, C, D, B]. notifyItemMoved then matches the list. Nothing is persisted
            // until save.
            final int fromPos = source.getAdapterPosition();
            final int toPos = target.getAdapterPosition();

            if(fromPos < toPos){
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(myGroups, i, i + 1);
                }
            }else{
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(myGroups, i, i - 1);
                }
            }
            
            myGroupAdapter.notifyItemMoved(fromPos, toPos);

            return true;
        }
    };
    
    /**
     * Fetches the joined-group list in the background. onPostExecute then resyncs local records on
     * the main thread.
     */
    private class GetFollowGroupTask extends AsyncTask<Object, Object, ArrayList<Group>> {
		
		@Override
		protected ArrayList<Group> doInBackground(Object... params) {
			ArrayList<Group> result = ApiCaller.getMygroupList();	
			return result;
		}

        @Override
		protected void onPostExecute(ArrayList<Group> result) {
			// A null result leaves both the local records and myGroups unchanged.
			if(result != null){				
				// Every stored group is first marked not joined ("0"). The fetched groups are then
				// upserted: an existing record is passed with the fetched one to Group.copy and
				// updated, and a missing one is inserted.
				ArrayList<Group> allgroup = LogicControl.getAllGroup();
				if (allgroup != null && allgroup.size() > 0) {
					for (int i = 0; i < allgroup.size(); i++) {
						final Group group = allgroup.get(i);
						group.setIsjoin("0");
						LogicControl.updateGroup(group);
					}
				}
				for (int i = 0; i < result.size(); i++) {
					Group group = result.get(i);
					ArrayList<Group> groups = LogicControl.getGroupWithId(group.getFid());
					if (groups != null && groups.size() > 0) {
						Group newgroup = groups.get(0);
						Group.copy(newgroup, group);
						LogicControl.updateGroup(newgroup);
					} else {
						LogicControl.insertGroup(group);
					}
				}
				if(!isDestroy){
					// The entry is added back only outside edit mode, so a refresh during editing
					// doesn't bring a draggable "more" item back.
					myGroups = UserDataUtil.updateMyGroupFidListAndSortGroup(result);
					if (!isEdit && !myGroups.contains(groupGoAll)) {
						myGroups.add(groupGoAll);
					}
					myGroupAdapter.notifyDataSetChanged();
				}
		    }
		    super.onPostExecute(result);
		}		

    }
    
    /**
     * Joins one looked-at group. It holds the tapped item view so it can disable it during the
     * request and restore it if the join fails.
     */
    private class GetDataJoinGroup extends AsyncTask<Object,Object,String>{
    	Group group;
    	View itemView;
    	/**
    	 * Built in doInBackground and read in onPostExecute. It stays null if the join or the
    	 * follow-up list fetch fails.
    	 */
    	ArrayList<Group> sortedGroups;
    	private GetDataJoinGroup(Group group,View itemView) {
    		this.group = group;
    		this.itemView = itemView;
		}
    	
    	@Override
    	protected void onPreExecute() {
    		// Blocks repeat taps while the request is in flight.
    		itemView.setClickable(false);
    		itemView.findViewById(R.id.iv_add).setVisibility(View.GONE);
    		super.onPreExecute();
    	}

		@Override
		protected String doInBackground(Object... params) {
			// A result of "1" means success; any other non-null value shows the join-failed toast,
			// and null is handled as a network or operation failure.
			String result = ApiCaller.postJoinOrOutGroup(group.getFid(), true);
			if (result != null && result.equals("1")) {
				// Inside these blocks, the local variables named group shadow the field; the field
				// still holds the tapped group that onPostExecute uses.
				ArrayList<Group> groups = LogicControl.getGroupWithId(group.getFid());
				if (groups != null && groups.size() > 0) {
					Group group = groups.get(0);
					group.setIsjoin("1");
					LogicControl.updateGroup(group);
				}
				// Repeats the same reset-and-upsert resync that GetFollowGroupTask does, but on
				// this worker thread.
				ArrayList<Group> mygrouplist = ApiCaller.getMygroupList();
				if(mygrouplist != null){
					ArrayList<Group> allgroup = LogicControl.getAllGroup();
					if (allgroup != null && allgroup.size() > 0) {
						for (int i = 0; i < allgroup.size(); i++) {
							Group group = allgroup.get(i);
							group.setIsjoin("0");
							LogicControl.updateGroup(group);
						}
					}
					for (int i = 0; i < mygrouplist.size(); i++) {
						Group group = mygrouplist.get(i);
						ArrayList<Group> groups1 = LogicControl.getGroupWithId(group.getFid());
						if (groups1 != null && groups1.size() > 0) {
							Group newgroup = groups1.get(0);
							Group.copy(newgroup, group);
							LogicControl.updateGroup(newgroup);
						} else {
							LogicControl.insertGroup(group);
						}
					}
					// The sorted list is only built here; myGroups is replaced on the main thread
					// in onPostExecute.
					sortedGroups = UserDataUtil.updateMyGroupFidListAndSortGroup(mygrouplist);
				}				
			}
			return result;
		}
    	
		@Override
		protected void onPostExecute(String result) {
			boolean issuccess = false;
			if (result != null) {
				if (result.equals("1")) {
					if (!isDestroy) {
						// Removes the tapped group object from the looked-at list. It is then
						// absent when the adapter rebinds.
						lookedGroups.remove(group);
						// If the follow-up fetch failed, the current myGroups is kept.
						if (sortedGroups != null) {
							myGroups = sortedGroups;
							if (!isEdit && !myGroups.contains(groupGoAll)) {
								myGroups.add(groupGoAll);
							}
						}
						lookedGroupAdapter.notifyDataSetChanged();
						myGroupAdapter.notifyDataSetChanged();
					}
					// Runs even after onDestroy, so the stored join state is still recorded.
					UserDataUtil.joinGroup(group.getFid());
					Intent intent = new Intent("refresh_mygroup");
					// The isedit flag tells this view's own receiver not to fetch again, because
					// myGroups was just refreshed above.
					intent.putExtra("isedit", true);
					context.sendBroadcast(intent);
					Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
					issuccess = true;
				} else {
					Toast.makeText(context, "加入失败", Toast.LENGTH_SHORT).show();
				}
			}else {
				// A null result is split into a no-network message and a generic failure message.
				if (!DigitApp.getInstance().isConnectNet()){
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			// The item is restored only on failure and while the view is alive; on success it
			// stays disabled with its add icon hidden.
			if (!issuccess && !isDestroy) {
				itemView.setClickable(true);
				itemView.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
		
	}
    
    private class MyBroadcastReceive extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the looked-at groups and shows or hides their section. A broadcast with no
			// extras, or with isedit false, also starts GetFollowGroupTask. For example, an intent
			// with isedit=true only reloads the looked-at list.
			if (intent.getAction().equals("refresh_mygroup")) {
				Bundle extras = intent.getExtras();
				lookedGroups = UserDataUtil.getLookedGroups();
				lookedGroupAdapter.notifyDataSetChanged();
				if (lookedGroups.size() == 0) {
					ll_looked.setVisibility(View.GONE);
				} else {
					ll_looked.setVisibility(View.VISIBLE);
				}
				// Broadcasts sent by this view's own join carry isedit=true and skip the reload
				if (extras == null) {
					new GetFollowGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					boolean isedit = extras.getBoolean("isedit",false);
					if (!isedit) {
						new GetFollowGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		}

	}

	/**
	 * Starts activities through the Context passed to the constructor.
	 */
	private void startActivity(Intent intent) {
    	context.startActivity(intent);
    }
}
