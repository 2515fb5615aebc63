/*
 * Shows a horizontally scrolling row of image cards built from Block records. The row is first
 * filled from local storage and then refreshed from the server. init loads the stored blocks and
 * sorts them by display order. It fills both the list the adapter reads (activities) and the
 * record of what this view keeps in storage (storedBlocks), then starts a GetBlockTask. That task
 * fetches the group blocks off the main thread and replaces the stored rows with the new list.
 * Back on the main thread it swaps the adapter's list and redraws. onResume and onRefresh restart
 * the task, and onDestroy cancels it.
 */
package com.selsario.digit.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Block;
import com.selsario.digit.util.BlockUrlUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.view.Controllable;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GroupActivityView extends LinearLayout implements Controllable {
    /**
     * Backing list for ActivityAdapter; after init it is only replaced in onPostExecute on the
     * main thread, followed by notifyDataSetChanged.
     */
    ArrayList<Block> activities = new ArrayList<>();
    /**
     * Blocks this view last knew to be in storage, so a refresh can delete exactly those before
     * inserting the new ones; it is locked while the background task rewrites storage.
     */
    final ArrayList<Block> storedBlocks = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    RecyclerView rvActivity;
    ActivityAdapter adapter;
    GetBlockTask getBlockTask;
    /**
     * Sorts ascending by displayorder parsed as an integer, so "2" comes before "10" where a
     * string compare would put it after; a displayorder that is not a whole number makes parseInt
     * throw NumberFormatException during the sort.
     */
    Comparator<Block> comparator = new Comparator<Block>() {
        @Override
        public int compare(Block lhs, Block rhs) {
            return Integer.parseInt(lhs.getDisplayorder()) - Integer.parseInt(rhs.getDisplayorder());
        }
    };

    public GroupActivityView(Context context) {
        super(context);
        init(context);
    }

    public GroupActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public GroupActivityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The layout has to be inflated into this view before findViewById below can find the
        // RecyclerView.
        View.inflate(context, R.layout.group_activities, this);
        ArrayList<Block> blocks = LogicControl.getBlocks("500");
        // A null or empty result leaves both lists empty, so the row starts blank until the task
        // returns.
        if (blocks != null && !blocks.isEmpty()) {
            Collections.sort(blocks, comparator);
            activities.addAll(blocks);
            storedBlocks.addAll(blocks);
        }
        rvActivity = (RecyclerView) findViewById(R.id.rv_group_activity);
        rvActivity.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        setOrientation(LinearLayout.VERTICAL);
        // This view sizes itself with RecyclerView layout params, full width and wrapping its
        // content height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        adapter = new ActivityAdapter();
        rvActivity.setAdapter(adapter);
        onCreate();
        // onCreate does nothing here, so it is onResume that starts the first network load; every
        // constructed view begins fetching at once.
        onResume();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Cancelling first keeps a single task referenced; cancel(true) may interrupt a running
        // fetch, and a cancelled AsyncTask does not reach onPostExecute.
        cancelTask();
        getBlockTask = new GetBlockTask();
        getBlockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        cancelTask();
    }

    /**
     * The fetched map is returned unchanged to onPostExecute, which reads its "block" or "error"
     * entry.
     */
    private class GetBlockTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            HashMap<String, Object> resultmap = ApiCaller.getGroupBlocks();

            if (resultmap != null && resultmap.containsKey("block")) {
                // Unchecked cast: the value under "block" is expected to be an ArrayList of Block.
                ArrayList<Block> result = (ArrayList<Block>) resultmap.get("block");
                if (result != null) {
                    Collections.sort(result, comparator);
                    // Only the blocks last stored by this view are deleted from storage, and then
                    // the fresh list is inserted. If the server sends a null list, storage is left
                    // unchanged.
                    synchronized (storedBlocks) {
                        for (int i = 0; i < storedBlocks.size(); i++) {
                            LogicControl.deleteBlock(storedBlocks.get(i));
                        }
                        for (int i = 0; i < result.size(); i++) {
                            LogicControl.insertBlock(result.get(i));
                        }
                        storedBlocks.clear();
                        storedBlocks.addAll(result);
                    }
                }
            }
            return resultmap;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A "block" entry whose value is null still clears the row, while the background step
            // left storage as it was.
            if (result != null && result.containsKey("block")) {
                ArrayList<Block> blocks = (ArrayList<Block>) result.get("block");
                activities.clear();
                if (blocks != null) {
                    activities.addAll(blocks);
                }
                adapter.notifyDataSetChanged();
            } else if (result != null && result.containsKey("error")) {
                Toast.makeText(context, "服务器错误", Toast.LENGTH_SHORT).show();
            }
            // Sent after every fetch that completes, whatever its outcome, so receivers learn the
            // load has ended.
            context.sendBroadcast(new Intent("group_activity_refreshed"));

            super.onPostExecute(result);
        }
    }

    private void cancelTask() {
        if (getBlockTask != null) {
            getBlockTask.cancel(true);
            getBlockTask = null;
        }
    }

    private class ActivityAdapter extends RecyclerView.Adapter<ActivityHolder> {

        @Override
        public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActivityHolder(inflater.inflate(R.layout.group_activity, parent, false));
        }

        @Override
        public void onBindViewHolder(ActivityHolder holder, int position) {
            Block activity = activities.get(position);
            holder.activity = activity;
            // The picture URL is rewritten for 680px by HtmlParseUtil before Glide loads it,
            // showing article_default until it arrives.
            Glide.with(context).load(HtmlParseUtil.revisesRemoteImageURLTo680px(activity.getPic_url())).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(holder.ivActivity);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.cvActivity.getLayoutParams();
            // The first card gets group_margin_10 on its left and the last gets it on its right,
            // with group_margin_5 elsewhere; a single card is position 0, so it gets 10 left and 5
            // right.
            if (position == 0) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_10);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_5);
            } else if (position == activities.size() - 1) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_5);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_10);
            } else {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_5);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_5);
            }
            // Both margins are set on every bind because holders are recycled and would otherwise
            // keep the margins of an earlier position.
            holder.cvActivity.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }
    }

    private class ActivityHolder extends RecyclerView.ViewHolder {
        CardView cvActivity;
        ImageView ivActivity;
        Block activity;

        public ActivityHolder(View itemView) {
            super(itemView);
            cvActivity = (CardView) itemView.findViewById(R.id.cv_group_activity_container);
            ivActivity = (ImageView) itemView.findViewById(R.id.iv_group_activity);
            // The listener reads the holder's activity field when tapped, so a recycled holder
            // opens the block it is bound to at that moment.
            cvActivity.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    nextPage(activity);
                }
            });
        }
    }

    private void nextPage(Block block) {
        BlockUrlUtil.handleUrl(context, block);
    }

    /**
     * Same restart as onResume: any running fetch is cancelled and a new one begins.
     */
    @Override
    public void onRefresh() {
        cancelTask();
        getBlockTask = new GetBlockTask();
        getBlockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
