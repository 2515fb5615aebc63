/*
 * Renders one recommended-group card: a header with the group icon, name and member count, a join
 * button, a close button, and a horizontal strip of the group's topics followed by a trailing
 * "more" cell. A caller creates the view, optionally supplies the OneStepHelper and the close
 * listener, then calls setRecommendGroup, which applies theme colors and wires every child from
 * the bound RecommendGroup. Join and close each run an AsyncTask on the thread pool. Each task
 * captures the group that was bound when it started and disables its own button until a result
 * arrives. saveListState and recoverListState keep the strip's scroll position inside the
 * RecommendGroup, so a rebound view can resume where the user left that group's strip.
 */
package com.selsario.digit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.RecommendGroup;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

/**
 * 推荐的小组Item视图
 */

public class RecommendGroupView extends LinearLayout{
    private ImageView ivClose;
    private LinearLayout llGroupInfo;
    private CircleImageView ivGroup;
    private TextView tvGroupName;
    private TextView tvMember;
    private TextView tvRecommend;
    private CardView cvJoin;
    private RecyclerView rvTopics;
    private LinearLayoutManager layoutManager;

    private TopicListAdapter topicListAdapter;

    private Context context;
    private RecommendGroup recommendGroup;
    /**
     * The adapter reads this field on every call, so initTopic replaces the reference and then
     * notifies. Until a group is bound, the list is empty and the strip shows only the "more"
     * cell.
     */
    private ArrayList<Article> topics=new ArrayList<>();
    private OneStepHelper mOneStepHelper;
    private RecommendGroupDataListener recommendGroupDataListener;

    public RecommendGroupView(Context context) {
        super(context);
        init(context);
    }

    public RecommendGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecommendGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors share this. The layout is inflated with this view as root, so the
     * findViewById calls below search this view's own children.
     */
    private void init(Context context){
        this.context=context;
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.group_recommend,this);

        ivGroup=((CircleImageView)findViewById(R.id.iv_group));
        tvGroupName=((TextView)findViewById(R.id.tv_groupname));
        tvMember=((TextView)findViewById(R.id.tv_member));
        tvRecommend=((TextView)findViewById(R.id.tv_recommend));
        llGroupInfo=((LinearLayout)findViewById(R.id.ll_groupinfo));
        ivClose=((ImageView)findViewById(R.id.iv_close));
        cvJoin=((CardView)findViewById(R.id.cv_join));
        rvTopics=((RecyclerView)findViewById(R.id.rv_topics));
        initView();
    }

    private void initView(){
        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopics.setLayoutManager(layoutManager);
        topicListAdapter=new TopicListAdapter();
        rvTopics.setAdapter(topicListAdapter);
    }

    /**
     * The helper is handed to topic holders only when they are created in onCreateViewHolder.
     * Holders created before this call keep the earlier value.
     */
    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    public void setRecommendGroupDataListener(RecommendGroupDataListener recommendGroupDataListener) {
        this.recommendGroupDataListener = recommendGroupDataListener;
    }

    private void checkTheme(){
        tvRecommend.setTextColor(ThemeResUtil.getTitleColor());
        tvGroupName.setTextColor(ThemeResUtil.getTitleColor());
        tvMember.setTextColor(ThemeResUtil.getContentColor());
    }

    /**
     * The theme colors are refreshed even when null is passed. With null, the children keep their
     * earlier text and listeners, but the stored group becomes null.
     */
    public void setRecommendGroup(RecommendGroup recommendGroup){
        checkTheme();
        this.recommendGroup=recommendGroup;
        if(recommendGroup!=null){
            initGroup();
            setJoinGroup();
            initTopic();

            initClose();
        }
    }


    /**
     初始化小组信息
     */
    private void initGroup(){
        tvGroupName.setText(recommendGroup.getGroup().getName());
        Glide.with(context).load(recommendGroup.getGroup().getIcon()).dontAnimate().centerCrop().placeholder(R.drawable.icon).into(ivGroup);
        NoDoubleClickListener noDoubleClickListener =new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                gotoGroup();
            }
        };
        llGroupInfo.setOnClickListener(noDoubleClickListener);
        ivGroup.setOnClickListener(noDoubleClickListener);
        tvMember.setText(recommendGroup.getGroup().getMembernum()+" 名小组成员");
        cvJoin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                joinGroup();
            }
        });
    }

    /**
     判断是否已经加入过本小组
     */
    private void setJoinGroup(){
        // The join and close buttons are shown or hidden together, based on the locally recorded
        // joined state for the group's fid.
        if(UserDataUtil.isJoinGroup(recommendGroup.getGroup().getFid())){
            cvJoin.setVisibility(GONE);
            ivClose.setVisibility(GONE);
        }else{
            cvJoin.setVisibility(VISIBLE);
            ivClose.setVisibility(VISIBLE);
        }
    }

    /**
     初始化小组帖子列表信息
     */
    private void initTopic(){
        // This shares the group's own list object rather than copying it, then tells the adapter
        // to rebuild every cell.
        topics=recommendGroup.getTopicList();
        topicListAdapter.notifyDataSetChanged();
    }

    /**
     初始化关闭按钮
     */
    private void initClose(){
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //弹出对话框
                AlertDialog.Builder builder= new AlertDialog.Builder(context);
                String[] menu = {"不再推荐此小组", "取消"};
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Index 0 is the first menu entry. Choosing the second entry matches no
                        // case, so the dialog simply closes without any request.
                        switch (which){
                            case 0:
                                // Running on THREAD_POOL_EXECUTOR lets this request proceed in
                                // parallel instead of queuing behind other AsyncTasks on the
                                // default serial executor.
                                new GetDataCloseRecommendGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                        }


                    }

                });

                builder.show();
            }
        });
    }

    /**
     加入本小组
     */
    private void joinGroup(){
        // When the user is not logged in, a dialog offers to open LoginActivity. The join is not
        // retried after login; the user must tap join again.
        if (DigitApp.getInstance().IsLogin()) {
            MobclickAgent.onEvent(context,"RECOMMEND_GROUPS_CLICK");
            new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            //没有登录，弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("没有登录，请登录");
            builder.setTitle("注意");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
    }

    /**
     去小组
     */
    private void gotoGroup(){
        MobclickAgent.onEvent(context,"RECOMMEND_GROUPS_CLICK");
        Intent intent = new Intent(context, GroupActivity.class);
        // GroupActivity receives three extras: the fid, the name, and the icon URL under the key
        // "groupurl".
        intent.putExtra("fid", recommendGroup.getGroup().getFid());
        intent.putExtra("groupname", recommendGroup.getGroup().getName());
        intent.putExtra("groupurl", recommendGroup.getGroup().getIcon());
        context.startActivity(intent);
    }

    public void recoverListState(){
        // The stored position and offset are applied as-is. They are produced by saveListState for
        // this same group.
        layoutManager.scrollToPositionWithOffset(recommendGroup.getLastPosition(),recommendGroup.getLastOffset());
    }

    public void saveListState(){
        // In a horizontal layout, child 0 is the leftmost attached item. Its getLeft is negative
        // when it is partly scrolled off: item 3 shifted 40 px left saves position 3 and offset
        // -40, and scrollToPositionWithOffset(3, -40) restores exactly that view. With no attached
        // children, nothing is saved.
        View topView = layoutManager.getChildAt(0);  // 获取可视的第一个view
        if(topView != null){
            int lastOffset = topView.getLeft(); // 获取与该view的左边距离
            int lastPosition = layoutManager.getPosition(topView);  // 获取该view的位置
            recommendGroup.setLastPosition(lastPosition);
            recommendGroup.setLastOffset(lastOffset);
        }
    }


    /**
     * Exposes the topics plus one extra cell. getItemCount is size+1, and the position equal to
     * size gets view type 0 (the "more" cell). With 3 topics, positions 0–2 are topics and
     * position 3 is "more".
     */
    private class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{



        @Override
        public int getItemCount() {
            return topics.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            return position==topics.size()?0:1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType==0){
                // The item is inflated without a parent, so MoreTopicViewHolder assigns its own
                // layout params.
                holder=new MoreTopicViewHolder(View.inflate(viewGroup.getContext(), R.layout.moretopic_item,null),context);
            }
            else{
                holder=new RecommendGroupTopicViewHolder(View.inflate(viewGroup.getContext(), R.layout.recommendgroup_topic,null),context);
                ((RecommendGroupTopicViewHolder)holder).setmOneStepHelper(mOneStepHelper);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Binding dispatches on the holder's class rather than on the view type. The topic
            // index equals the adapter position because the "more" cell is last.
            if(holder instanceof RecommendGroupTopicViewHolder){
                ((RecommendGroupTopicViewHolder)holder).setArticle(topics.get(position));
            }
            else if(holder instanceof MoreTopicViewHolder){
                ((MoreTopicViewHolder)holder).init();
            }

        }
    }

    private class MoreTopicViewHolder extends RecyclerView.ViewHolder{
        LinearLayout llMore;
        ImageView ivMore;
        Context context;
        public MoreTopicViewHolder(View itemView,Context context) {
            super(itemView);
            this.context=context;
            // Without a parent at inflation the root has no params, so the cell is given
            // wrap-content width and the full strip height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            llMore=(LinearLayout)itemView.findViewById(R.id.ll_more);
            ivMore=(ImageView) itemView.findViewById(R.id.iv_more);
        }

        /**
         根据夜间模式使用相应的页面模式
         */
        private void checkTheme(){
            ivMore.setBackgroundResource(ThemeResUtil.getMoreTopicRes());
        }

        public void init(){
            checkTheme();
            // The click listener is reassigned on each bind. Tapping it opens the currently bound
            // group, the same as tapping the header.
            llMore.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    gotoGroup();
                }
            });
        }
    }

    private class GetDataCloseRecommendGroup extends AsyncTask<Object, Object, String> {
        /**
         * The group is captured when the task is constructed, that is, when the menu item is
         * chosen. If the view is rebound during the request, the close still applies to the group
         * the user picked.
         */
        private final RecommendGroup group = recommendGroup;

        @Override
        protected void onPreExecute() {

            ivClose.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.getCloseRecommendGroupResult(group.getGroup().getFid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A response of "true" means success and is passed to the listener. Any other
            // non-empty response is shown verbatim as a toast. A null or empty response shows a
            // message that depends on network connectivity.
            if (result != null && !TextUtils.isEmpty(result)) {
                if(result.equals("true")){
                    if(recommendGroupDataListener!=null){
                        recommendGroupDataListener.closeRecommendGroup(group);
                    }
                }else{
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            // The button is re-enabled on every outcome, including failures.
            ivClose.setClickable(true);

            super.onPostExecute(result);
        }

    }

    /**
     * 加入小组任务
     */
    private class GetDataJoinGroup extends AsyncTask<Object, Object, String> {
        /**
         * The group is captured so that the result is applied to the group that was joined, even
         * if the view has since been rebound.
         */
        private final RecommendGroup group = recommendGroup;

        @Override
        protected void onPreExecute() {

            cvJoin.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postJoinOrOutGroup(group.getGroup().getFid(), true);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null ) {
                // Only the response "1" counts as success. Any other non-null response shows the
                // failure toast.
                if(result.equals("1")){
                    // The buttons are hidden only if this view still shows the joined group.
                    // Either way, the group is recorded as joined, so setJoinGroup hides the
                    // buttons the next time that group is bound.
                    if(group==recommendGroup){
                        cvJoin.setVisibility(GONE);
                        ivClose.setVisibility(GONE);
                    }
                    UserDataUtil.joinGroup(group.getGroup().getFid());

                    // A broadcast with action "refresh_mygroup" notifies any registered receiver
                    // that the membership list has changed.
                    context.sendBroadcast(new Intent("refresh_mygroup"));

                    Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(context, "加入失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            cvJoin.setClickable(true);

            super.onPostExecute(result);
        }

    }

    /**
     * Receives the group after the server confirms the close. Removing the card is left to the
     * implementer.
     */
    public interface RecommendGroupDataListener{
        void closeRecommendGroup(RecommendGroup recommendGroup);
    }
}
