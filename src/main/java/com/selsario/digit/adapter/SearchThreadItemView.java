/*
 * Shows one thread in a search result: the author avatar, the author name as the title, the
 * subject as the content, and a formatted date. The constructor inflates search_thread_item and
 * adds it at full width. setThread then fills each field, fills in the thread's category name when
 * it is empty, and makes the avatar open the author's profile. Title and content pass through
 * Html.fromHtml, so any markup in them renders as styled text.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;

import java.util.ArrayList;

public class SearchThreadItemView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private RoundedImageView ivIcon;
    private Context context;
    public SearchThreadItemView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.search_thread_item,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, layoutParams);

        this.tvTitle = (TextView)view.findViewById(R.id.tv_title);
        this.tvContent = (TextView)view.findViewById(R.id.tv_content);
        this.tvTime = (TextView)view.findViewById(R.id.tv_time);
        this.ivIcon = (RoundedImageView)view.findViewById(R.id.iv_icon);
        // The radius is 5 density-independent pixels converted with Define.DENSITY. At a density
        // of 3, this gives 15 px.
        ivIcon.setCornerRadius((int) (Define.DENSITY * 5));
        ivIcon.setRoundBackground(true);
    }
    public void setTitle(String title)
    {
        this.tvTitle.setText(Html.fromHtml(title));
    }
    public void setThread(final Thread2 thread)
    {
        // The avatar URL is Define.avatarmiddle with the author id appended.
        Glide.with(context).load(Define.avatarmiddle + thread.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivIcon);
        this.setTitle(thread.getAuthor());
        this.setContent(thread.getSubject());
        this.setTime(thread.getDateline());
        handleCatName(thread);
        this.ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Follow follow = new Follow();
                follow.setUid(thread.getAuthorid());
                follow.setUsername(thread.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }
    /**
     * This mutates the passed thread, and only when its catname is empty. It takes the name of the
     * first ThreadType matching typeid, or an empty string if none matches. Because the result is
     * written back, later calls with the same thread skip the lookup.
     */
    private void handleCatName(Thread2 thread){
        if (thread.getCatname().equals("")) {
            String typeId = thread.getTypeid();
            ArrayList<ThreadType> types = LogicControl.getThreadTypeWithId(typeId);
            String typeName = "";
            if (types != null && types.size() > 0) {
                typeName = types.get(0).getName();
            }

            // Any displayorder other than "0" adds the prefix. For example, displayorder "1" with
            // type name "News" becomes the prefix followed by "News".
            if (!thread.getDisplayorder().equals("0")) {
                typeName = "置顶  " + typeName;
            }

            thread.setCatname(typeName);
        }
    }
    public void setContent(String content)
    {
        this.tvContent.setText(Html.fromHtml(content));
    }
    /**
     * The input is treated as epoch seconds and multiplied by 1000. For example, "1500000000"
     * becomes 1500000000000 ms and is formatted as yyyy-MM-dd. An unparseable value falls back to
     * the current time, so it shows the today label. A null or empty value is set unchanged.
     */
    public void setTime(String timeStr)
    {
        if (timeStr != null && !timeStr.equals(""))
        {
            long time = 0;
            try {
                time = Long.parseLong(timeStr) * 1000;
            } catch (Exception e) {
                time = System.currentTimeMillis();
            }

            String str = DateTools.timestampToStr(time, "yyyy-MM-dd");
            // "Today" is checked before "yesterday", so only dates that are not today can get the
            // one-day-ago label.
            if (DateTools.isToday(time)) {
                str = "今天";
            } else if (DateTools.isNDaysAgo(time,1)) {
                str = "昨天";
            }
            timeStr = str;
        }
        this.tvTime.setText(timeStr);
    }
}
