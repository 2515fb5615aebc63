/*
 * Inflates a tip footer and fills its single text view in one of three ways. It can use
 * caller-supplied text, a fixed note on the expert ranking, or a note built from whether the
 * ranking counts downloads or likes plus a period type. Each setContent returns the holder for
 * chaining and needs initView to have assigned mTvTip first.
 */
package com.selrenix.whaleimage.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tool.Tools;
import com.selrenix.whaleimage.R;
import com.evil.recycler.holder.BaseRecyclerHolder;

public class WhaleExpertHeaderFooter extends BaseRecyclerHolder {
    public TextView mTvTip;

    public WhaleExpertHeaderFooter(View mItemView) {
        super(mItemView);
    }

    public static WhaleExpertHeaderFooter newConstructor(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.holder_whale_picture_expert_footer, null);
        // The view is inflated without a parent, so explicit full-width, wrap-content params are
        // set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new WhaleExpertHeaderFooter(view);
    }

    @Override
    public void initView(View itemView) {
        mTvTip = (TextView) itemView.findViewById(R.id.tv_tip);
    }

    public WhaleExpertHeaderFooter setContent(String content){
        mTvTip.setText(content);
        return this;
    }

    public WhaleExpertHeaderFooter setContent(){
        mTvTip.setText("小贴士：鲸图达人排行榜是根据你所分享的鲸图的数量、\n" +
                "获得的点赞数和下载数综合计算出的能量值所排序的~");
        return this;
    }

    public WhaleExpertHeaderFooter setContent(boolean isDownload, int type){
        // The pieces are joined in order. For isDownload true and type 1, the chosen parts are the
        // download label, the download-count wording, the weekly period label and the past-week
        // range.
        String content = Tools.Strings.join(new String[]{
                "小贴士：",
                isDownload ? "鲸图下载" : "最赞鲸图",
                "排行榜是根据鲸图的",
                isDownload ? "下载数" : "获赞数",
                "来排序的~\n",
                getPeriodText(type),
                "排行为",
                getRangeText(type),
                "的排行数据"
        });
        mTvTip.setText(content);
        return this;
    }


    private String getPeriodText(int mType) {
        switch (mType) {
            // default sits before case 0 and falls through to it, so any type other than 1 to 3,
            // such as -1 or 7, yields the daily label.
            default:
            case 0:
                return "日";

            case 1:
                return "周";

            case 2:
                return "月";

            case 3:
                return "总";
        }
    }

    /**
     * Like getPeriodText, unknown values map to the one-day range; type 3 covers a year rather than all
     * time.
     */
    private String getRangeText(int mType) {
        switch (mType) {
            default:
            case 0:
                return "前一天";

            case 1:
                return "前一周";

            case 2:
                return "前一月";

            case 3:
                return "一年内";
        }
    }
}
