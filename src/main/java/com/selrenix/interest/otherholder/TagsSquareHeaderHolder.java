/*
 * Builds a header view of five tag slots and fills them from a tag list. The constructor inflates
 * the layout unattached, looks up each slot's icon, label and container, and wires slot 0 to open
 * the tags square screen. setData puts up to four tags into slots 1 to 4 and blanks the rest. The
 * caller adds getRootView to its own layout. Each filled slot opens that tag's detail page through
 * OnTagsClickListener.
 */
package com.selrenix.interest.otherholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.interest.R;

import java.util.List;

public class TagsSquareHeaderHolder {
    private final View rootView;
    private final ImageView iv0;
    private final TextView tv0;
    private final LinearLayout v0;
    private final ImageView iv1;
    private final TextView tv1;
    private final LinearLayout v1;
    private final ImageView iv2;
    private final TextView tv2;
    private final LinearLayout v2;
    private final ImageView iv3;
    private final TextView tv3;
    private final LinearLayout v3;
    private final ImageView iv4;
    private final TextView tv4;
    private final LinearLayout v4;

    public TagsSquareHeaderHolder(ViewGroup parent) {
        // attachToRoot is false, so the view is not added to parent; parent only supplies the
        // context and the layout params.
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_interest_header_tag_square, parent, false);
        iv0 = rootView.findViewById(R.id.iv_0);
        tv0 = rootView.findViewById(R.id.tv_0);
        v0 = rootView.findViewById(R.id.v_0);
        iv1 = rootView.findViewById(R.id.iv_1);
        tv1 = rootView.findViewById(R.id.tv_1);
        v1 = rootView.findViewById(R.id.v_1);
        iv2 = rootView.findViewById(R.id.iv_2);
        tv2 = rootView.findViewById(R.id.tv_2);
        v2 = rootView.findViewById(R.id.v_2);
        iv3 = rootView.findViewById(R.id.iv_3);
        tv3 = rootView.findViewById(R.id.tv_3);
        v3 = rootView.findViewById(R.id.v_3);
        iv4 = rootView.findViewById(R.id.iv_4);
        tv4 = rootView.findViewById(R.id.tv_4);
        v4 = rootView.findViewById(R.id.v_4);

        // Slot 0 is fixed: its debounced click always opens the tags square route, and setData
        // never changes it.
        RxView.debounceClick(v0)
                .subscribe(new OnAction<LinearLayout>() {
                    @Override
                    public void action(LinearLayout linearLayout) {
                        ARouter.getInstance()
                                .build("/interest/TagsSquareActivity")
                                .navigation();
                    }
                });
    }

    public void setData(List<TagsBean> items) {
        // count stays 0 for a null list, so the second loop blanks all four tag slots.
        int count = 0;
        if (items != null) {
            count = items.size();
            // Tag i goes into slot i + 1, and tags past index 3 match no case and are dropped. For
            // example, six tags fill slots 1 to 4 and the last two are ignored.
            for (int i = 0; i < count; i++) {
                TagsBean bean = items.get(i);
                switch (i) {
                    case 0:
                        // Showing the slot is needed because an earlier call with a shorter list
                        // may have made it invisible.
                        Tools.Views.showView(v1);
                        tv1.setText(bean.getTitle());
                        GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), iv1);
                        v1.setOnClickListener(new OnTagsClickListener(bean));
                        break;
                    case 1:
                        Tools.Views.showView(v2);
                        tv2.setText(bean.getTitle());
                        GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), iv2);
                        v2.setOnClickListener(new OnTagsClickListener(bean));
                        break;
                    case 2:
                        Tools.Views.showView(v3);
                        tv3.setText(bean.getTitle());
                        GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), iv3);
                        v3.setOnClickListener(new OnTagsClickListener(bean));
                        break;
                    case 3:
                        Tools.Views.showView(v4);
                        tv4.setText(bean.getTitle());
                        GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), iv4);
                        v4.setOnClickListener(new OnTagsClickListener(bean));
                        break;
                }
            }
        }
        // Blanks the slots from count onward. For example, two tags leave i = 2 and 3, which hides
        // v3 and v4; with four or more tags the loop does not run. Clearing the listener stops a
        // blank slot from opening an old tag.
        for (int i = count; i < 4; i++) {
            switch (i) {
                case 0:
                    Tools.Views.invisibleView(v1);
                    v1.setOnClickListener(null);
                    break;
                case 1:
                    Tools.Views.invisibleView(v2);
                    v2.setOnClickListener(null);
                    break;
                case 2:
                    Tools.Views.invisibleView(v3);
                    v3.setOnClickListener(null);
                    break;
                case 3:
                    Tools.Views.invisibleView(v4);
                    v4.setOnClickListener(null);
                    break;
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * A static nested class, so it holds only the tag and not the header. It sends the tag id as
     * aid and getTagText as tagName, while the header labels the slot with getTitle.
     */
    public static class OnTagsClickListener implements View.OnClickListener {

        private final TagsBean mTag;

        public OnTagsClickListener(TagsBean mTag) {
            this.mTag = mTag;
        }

        @Override
        public void onClick(View v) {
            ARouter.getInstance()
                    .build("/label/LabelDetailActivity")
                    .withInt("aid", mTag.getId())
                    .withString("tagName", mTag.getTagText())
                    .navigation();
        }
    }
}
