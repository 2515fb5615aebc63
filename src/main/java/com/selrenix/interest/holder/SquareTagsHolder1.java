/*
 * Adds a preview of two related posts, each with a picture, text and author name, on top of
 * everything SquareTagsHolder binds. The previews are filled only when the item's ins list has at
 * least two entries; otherwise only the base row is bound.
 */
package com.selrenix.interest.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.SquareInsBean;
import com.selrenix.interest.bean.SquareTagsBean;

import java.util.List;

public class SquareTagsHolder1 extends SquareTagsHolder {

    protected ImageView ivPic1;
    protected TextView tvTitle1;
    protected ImageView ivPic2;
    protected TextView tvTitle2;
    protected TextView tvUser1;
    protected TextView tvUser2;

    public SquareTagsHolder1(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(SquareTagsBean item) {
        List<SquareInsBean> ins = item.getIns();
        // With zero or one entry the two preview slots are not filled. A list of three uses
        // indexes 0 and 1 only.
        if (Tools.Empty.isEmpty(ins) || ins.size() <= 1) {
            super.onBindData(item);
            return;
        }
        SquareInsBean insBean = ins.get(0);
        ImagePath img = insBean.getImg();
        // A post without an image object skips the Glide load for that slot.
        if (null != img) {
            GlideUtils.INSTANCE.loadWithDefault(img.getPath(), ivPic1);
        }
        tvTitle1.setText(insBean.getContent());
        tvUser1.setText(insBean.getAuthor().getUsername());
        insBean = ins.get(1);
        img = insBean.getImg();
        if (null != img) {
            GlideUtils.INSTANCE.loadWithDefault(img.getPath(), ivPic2);
        }
        tvTitle2.setText(insBean.getContent());
        tvUser2.setText(insBean.getAuthor().getUsername());
        // The base binding runs last on both paths, so the title, icon, follow buttons and click
        // listeners are always set.
        super.onBindData(item);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ivPic1 = view.findViewById(R.id.iv_pic1);
        tvTitle1 = view.findViewById(R.id.tv_title1);
        ivPic2 = view.findViewById(R.id.iv_pic2);
        tvTitle2 = view.findViewById(R.id.tv_title2);
        tvUser1 = view.findViewById(R.id.tv_user1);
        tvUser2 = view.findViewById(R.id.tv_user2);
    }
}
