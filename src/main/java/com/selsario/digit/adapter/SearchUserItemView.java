/*
 * Shows one user in a search result using the groupmember_item layout: a name and an avatar, where
 * tapping the whole row opens that user's profile. setFollow binds a Follow and reassigns the
 * row's click listener each time, so the view can be rebound to another user.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;

public class SearchUserItemView extends LinearLayout {
    private TextView tvName;
    private CircleImageView ivIcon;
    private LinearLayout llMemberItem;
    private Context context;
    public SearchUserItemView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.groupmember_item,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, layoutParams);

        // These lookups search this view because the inflated layout was just added as its child.
        tvName = (TextView)findViewById(R.id.tv_name);
        ivIcon = (CircleImageView)findViewById(R.id.iv_icon);
        llMemberItem = (LinearLayout) findViewById(R.id.ll_memberitem);

    }
    public void setFollow(final Follow follow)
    {
        tvName.setText(follow.getUsername());
        // The avatar URL is Define.avatarmiddle with the uid appended, the same scheme
        // SearchThreadItemView uses for thread authors.
        Glide.with(context).load(Define.avatarmiddle + follow.getUid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivIcon);
        llMemberItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                // The whole Follow is passed under the "follow" extra, the same key
                // SearchThreadItemView uses. PersonInfoActivityNew therefore receives the same
                // input shape from both search views.
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }
}
