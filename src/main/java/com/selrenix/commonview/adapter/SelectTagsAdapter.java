/*
 * Builds tag views for a flow layout from ITag items, styled by values collected in a Builder.
 * Dimension setters convert dp to px when they are called, getView applies the stored px values,
 * and a field left at 0 keeps the layout's own value. Three factory methods preset sizes. The two
 * label presets also switch to the label layout, add a "# " prefix and use their own skin
 * resources. applySkin re-applies background and text colour through SkinManager when the skin
 * changes.
 */
package com.selrenix.commonview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.R;
import com.selrenix.commonview.tag.ITag;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkin;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 选择TAG标签
 */
public class SelectTagsAdapter<T extends ITag> extends TagAdapter<T> implements ISkin {
    /**
     * Sizes in px, already converted by the Builder. 0 means the inflated layout's value is kept.
     */
    private float mTextSize = 0;
    private int mPaddingVertical = 0;
    private int mPaddingHorizontal = 0;
    private int mMarginVertical = 0;
    private int mMarginHorizontal = 0;
    private int checkTextRes;
    private int checkBackgroundRes;
    /**
     * Chooses the label layout and the "# " text prefix.
     */
    private boolean isLable;

    private SelectTagsAdapter(Builder builder, List<T> datas) {
        super(datas);

        mTextSize = builder.textSize;
        mPaddingVertical = builder.paddingVertical;
        mPaddingHorizontal = builder.paddingHorizontal;
        mMarginHorizontal = builder.marginHorizontal;
        mMarginVertical = builder.marginVertical;
        checkTextRes = builder.checkTextRes;
        checkBackgroundRes = builder.checkBackgroundRes;
        isLable = builder.isLable;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Uses the Builder's default selector colour and background. The return type is raw.
     */
    public static <T extends ITag> SelectTagsAdapter createTag(Context context, List<T> datas) {
        return with(context)
                .textSize(14).margin(7).padHorizontal(16).padVertical(6)
                .build(datas);
    }

    /**
     * Label style: smaller sizes, label layout, and its own background and text colour.
     */
    public static <T extends ITag> SelectTagsAdapter<T> addLable(Context context, List<T> datas) {
        return with(context)
                .textSize(13).margin(5).padHorizontal(8).padVertical(5)
                .isLable(true)
                .backgroundRes(R.drawable.shape_add_label_tag)
                .textRes(R.color.color9BC2D9)
                .build(datas);
    }

    /**
     * Same label layout as addLable, with different sizes and skin resources.
     */
    public static <T extends ITag> SelectTagsAdapter<T> addInterestLable(Context context, List<T> datas) {
        return with(context)
                .textSize(12).margin(5).padHorizontal(12).padVertical(8)
                .isLable(true)
                .backgroundRes(R.drawable.shape_add_feed_lable_tag)
                .textRes(R.color.color90ABD3)
                .build(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, T tag) {
        View view;
        if (isLable) {
            // Inflated without a parent, so root layout params from the XML are not applied here.
            view = View.inflate(parent.getContext(), R.layout.item_select_lable, null);
        } else {
            view = View.inflate(parent.getContext(), R.layout.holder_select_tag, null);
        }
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        if (mTextSize != 0) {
            // The Builder already converted dp to px, so passing px here avoids a second scaling.
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        // Padding is written on all four sides whenever either value is non-zero. With only
        // vertical set, horizontal padding becomes 0 rather than the layout's own.
        if (mPaddingHorizontal != 0 || mPaddingVertical != 0) {
            tvMsg.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
        }

        if (checkBackgroundRes != 0) {
            // Resources come from SkinManager so the active skin decides the look. applySkin
            // repeats these two steps.
            tvMsg.setBackground(SkinManager.getInstance().getDrawable(checkBackgroundRes));
        }

        if (checkTextRes != 0) {
            tvMsg.setTextColor(SkinManager.getInstance().getColorStateList(checkTextRes));
        }

        if (isLable) {
            tvMsg.setText("# " + tag.getTagText());
        } else {
            tvMsg.setText(tag.getTagText());
        }

        // Margins are symmetric: horizontal on left and right, vertical on top and bottom.
        if (mMarginVertical != 0 || mMarginHorizontal != 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mMarginHorizontal;
            params.rightMargin = mMarginHorizontal;
            params.topMargin = mMarginVertical;
            params.bottomMargin = mMarginVertical;
            tvMsg.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Re-applies only background and text colour on a skin change. Size, padding and margins stay
     * as set in getView.
     */
    @Override
    public void applySkin(View view) {
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        if (checkBackgroundRes != 0) {
            tvMsg.setBackground(SkinManager.getInstance().getDrawable(checkBackgroundRes));
        }

        if (checkTextRes != 0) {
            tvMsg.setTextColor(SkinManager.getInstance().getColorStateList(checkTextRes));
        }
    }

    /**
     * Collects adapter settings. The colour and background default to the selector resources
     * unless replaced. Each dimension setter converts dp with AdapterUtils.dp2px at call time, so
     * the context must be usable then. Setters for the same field overwrite each other, so the
     * last call wins: padding(6) followed by padHorizontal(16) leaves vertical at 6 dp and
     * horizontal at 16 dp.
     */
    public static final class Builder<T extends ITag> {
        private float textSize;
        private int marginVertical;
        private int marginHorizontal;
        private int checkTextRes = R.color.color_select_tag;
        private int checkBackgroundRes = R.drawable.selector_select_tag_bg;
        private int paddingVertical;
        private int paddingHorizontal;
        private Context context;
        private boolean isLable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(float textSize) {
            // Stored as the converted px value, which getView passes as COMPLEX_UNIT_PX.
            this.textSize = AdapterUtils.dp2px(context, textSize);
            return this;
        }

        public Builder padVertical(float paddingVertical) {
            this.paddingVertical = AdapterUtils.dp2px(context, paddingVertical);
            return this;
        }

        public Builder padHorizontal(float paddingHorizontal) {
            this.paddingHorizontal = AdapterUtils.dp2px(context, paddingHorizontal);
            return this;
        }

        public Builder marginHorizontal(float marginHorizontal) {
            this.marginHorizontal = AdapterUtils.dp2px(context, marginHorizontal);
            return this;
        }

        public Builder marginVertical(float marginVertical) {
            this.marginVertical = AdapterUtils.dp2px(context, marginVertical);
            return this;
        }

        public Builder margin(float margin) {
            // Sets both margins to one converted value.
            this.marginHorizontal = this.marginVertical = AdapterUtils.dp2px(context, margin);
            return this;
        }

        public Builder padding(float padding) {
            // Sets both paddings. A later padVertical or padHorizontal overrides one side.
            this.paddingVertical = this.paddingHorizontal = AdapterUtils.dp2px(context, padding);
            return this;
        }

        public Builder textRes(int textRes) {
            this.checkTextRes = textRes;
            return this;
        }

        public Builder backgroundRes(int checkBackgroundRes) {
            this.checkBackgroundRes = checkBackgroundRes;
            return this;
        }

        public Builder isLable(boolean isLable) {
            this.isLable = isLable;
            return this;
        }

        /**
         * Copies the current settings into a new adapter. The builder can be reused, but it
         * returns a raw type.
         */
        public SelectTagsAdapter build(List<T> datas) {
            return new SelectTagsAdapter<T>(this, datas);
        }
    }
}
