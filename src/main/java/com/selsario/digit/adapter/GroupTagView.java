/*
 * Shows a horizontal strip of tag cards holding ten placeholder entries, each with a generated
 * name and the default article drawable. The view sets up its own layout manager and adapter at
 * construction, then calls onCreate and onResume itself, so the strip is filled before its first
 * layout. onRefresh fills it the same way. Every fill broadcasts group_tag_refreshed, and tapping
 * a card shows its tag name in a toast.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.view.Controllable;

import java.util.ArrayList;

/**
 * 贵圈标签，用RecyclerView横向显示
 */
public class GroupTagView extends RecyclerView implements Controllable {
    Context context;
    /**
     * TagAdapter reads this list on every callback, so fills clear and refill it in place rather
     * than replacing it.
     */
    ArrayList<TestTag> tags = new ArrayList<>();
    LayoutInflater inflater;

    public GroupTagView(Context context) {
        super(context);
        init(context);
    }

    public GroupTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupTagView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TagAdapter adapter = new TagAdapter();
        setAdapter(adapter);
        // The Controllable callbacks run directly here; the fill inside onResume comes after
        // setAdapter, so the adapter already sees ten items when the first layout runs.
        onCreate();
        onResume();
    }

    private void fillTestTags() {
        tags.clear();
        TestTag tt;
        // Names run from tag0 to tag9.
        for (int i = 0; i < 10; i++) {
            tt = new TestTag();
            tt.tagName = "tag" + i;
            tt.tagIcon = R.drawable.article_default;
            tags.add(tt);
        }
        // Sent on every fill, including the one during construction, to any receiver registered
        // for this action.
        context.sendBroadcast(new Intent("group_tag_refreshed"));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        fillTestTags();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRefresh() {
        fillTestTags();
    }

    private class TestTag {
        String tagName;
        int tagIcon;
    }

    private class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cvContainer;
        ImageView ivIcon;
        TextView tvName;
        TestTag tag;

        public TagHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_group_tag_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_group_tag_name);
            cvContainer = (CardView) itemView.findViewById(R.id.cv_group_tag_container);
            // The listener sits on the card rather than the whole item view, so taps in the
            // margins around the card do nothing.
            cvContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // tag is assigned in onBindViewHolder, so the toast shows whichever tag the holder was
            // last bound to.
            Toast.makeText(v.getContext(), tag.tagName, Toast.LENGTH_SHORT).show();
        }
    }

    private class TagAdapter extends RecyclerView.Adapter<TagHolder> {

        @Override
        public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the layout params declared in
            // group_tag, which onBindViewHolder then edits.
            return new TagHolder(inflater.inflate(R.layout.group_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(TagHolder holder, int position) {
            TestTag tag = tags.get(position);
            holder.tag = tag;
            holder.tvName.setText(tag.tagName);
            holder.ivIcon.setImageResource(tag.tagIcon);
            // The cast requires the card's parent in group_tag to be a FrameLayout. All three
            // branches set both margins, so a recycled holder never keeps margins from its
            // previous position.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.cvContainer.getLayoutParams();
            // The first card gets the wide margin on its outer left and the last card on its outer
            // right, while each neighbouring pair has two narrow margins between them. With a
            // single tag, the position 0 branch wins, giving wide left and narrow right.
            if (position == 0) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_10);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_5);
            } else if (position == tags.size() - 1) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_5);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_10);
            } else {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.group_margin_5);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.group_margin_5);
            }
            holder.cvContainer.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
