/*
 * Binds the product detail header: a cover pager with up to three thumbnail selectors, name,
 * launch date, score, tags, starting price, the user's own/want state, key specs and a review
 * count. Every tap routes to another screen. The holder is built once from an inflated layout, and
 * setData can then be called for each ProductDetailBean. Each call rebinds the text and replaces
 * every click listener with new ones that capture that call's product. Thumbnails and pager stay
 * in step both ways: a thumbnail tap moves the pager, and each page change re-checks the
 * thumbnails through onCoverChange.
 */
package com.selrenix.remark.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.QiniuImageUtils;
import com.app.lib.viewpager.OnViewPagerItemClickListener;
import com.app.tool.IntentBuilder;
import com.app.tool.Tools;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.commonview.flow.FlowView;
import com.selrenix.commonview.view.BoldTextView;
import com.selrenix.remark.R;
import com.selrenix.remark.activity.AllPriceActivity;
import com.selrenix.remark.adapter.ProductDetailHeaderPagerAdapter;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.bean.ProductDetailBean;
import com.selrenix.remark.bean.ProductTypesBean;
import com.selrenix.remark.view.AllPriceTextView;
import com.selrenix.remark.view.GradeView1;
import com.selrenix.remark.view.HasView;
import com.selrenix.remark.view.HasView2;
import com.selrenix.remark.view.PageSelectCover;
import com.selrenix.remark.view.ParamsView;
import com.selrenix.remark.view.WantView;

import java.util.List;

public class HeaderProductDetailHolder implements
        ViewPager.OnPageChangeListener {

    public View rootView;
    public ViewPager mViewPager;

    /**
     * Three slots, matching the three-cover cap in initVideo, so thumbnail i always stands for
     * pager page i.
     */
    private PageSelectCover[] pageSelectCovers = new PageSelectCover[3];

    public TextView mTvCoverNum;
    public TextView mTvProductName;
    public GradeView1 mGradeView3;
    public TextView mTvUpdateTime;
    public TextView mTvGradeNum;
    public FlowView<TagsBean> mFlowView;
    public AllPriceTextView mAllPriceView;
    public WantView mWantView;
    public HasView mHasView;
    public LinearLayout mLayoutNoHas;
    public HasView2 mHasView2;
    public ParamsView mPvDisplay;
    public ParamsView mPvChip;
    public ParamsView mPvCamera;
    public ParamsView mPvMemory;
    public ParamsView mPvBattery;
    public RelativeLayout mLayoutProductParams;
    public BoldTextView mTvCounts;
    public BoldTextView mTvMore;
    public RelativeLayout mLayoutMore;

    /**
     * Looks up every child view once and links the thumbnails to the pager. No pager adapter is
     * set here; initVideo sets it, so pages appear only after setData.
     */
    public HeaderProductDetailHolder(View rootView) {

        this.rootView = rootView;
        mViewPager = rootView.findViewById(R.id.view_pager);
        pageSelectCovers[0] = rootView.findViewById(R.id.iv_page_cover1);
        pageSelectCovers[1] = rootView.findViewById(R.id.iv_page_cover2);
        pageSelectCovers[2] = rootView.findViewById(R.id.iv_page_cover3);
        mTvCoverNum = rootView.findViewById(R.id.tv_cover_num);
        mTvProductName = rootView.findViewById(R.id.tv_product_name);
        mGradeView3 = rootView.findViewById(R.id.grade_view3);
        mTvUpdateTime = rootView.findViewById(R.id.tv_update_time);
        mTvGradeNum = rootView.findViewById(R.id.tv_grade_num);
        mFlowView = rootView.findViewById(R.id.flow_view);
        mAllPriceView = rootView.findViewById(R.id.all_price_view);
        mWantView = rootView.findViewById(R.id.want_view);
        mHasView = rootView.findViewById(R.id.has_view);
        mLayoutNoHas = rootView.findViewById(R.id.layout_no_has);
        mHasView2 = rootView.findViewById(R.id.has_view2);
        mPvDisplay = rootView.findViewById(R.id.pv_display);
        mPvChip = rootView.findViewById(R.id.pv_chip);
        mPvCamera = rootView.findViewById(R.id.pv_camera);
        mPvMemory = rootView.findViewById(R.id.pv_memory);
        mPvBattery = rootView.findViewById(R.id.pv_battery);
        mLayoutProductParams = rootView.findViewById(R.id.layout_product_params);
        mTvCounts = rootView.findViewById(R.id.tv_counts);
        mTvMore = rootView.findViewById(R.id.tv_more);
        mLayoutMore = rootView.findViewById(R.id.layout_more);

        // Keeps up to three pages on each side of the current one alive, so the at most three
        // cover pages are not rebuilt while swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        // Makes onPageSelected drive the thumbnail highlight, whether the page changed by swipe or
        // by a thumbnail tap.
        mViewPager.addOnPageChangeListener(this);

        for (int i = 0; i < pageSelectCovers.length; i++) {
            // The anonymous listener needs a final copy of the counter. setCurrentItem then fires
            // onPageSelected, which moves the highlight.
            final int index = i;
            pageSelectCovers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * Inflates with attachToRoot false, so the caller decides where rootView is added.
     */
    public static HeaderProductDetailHolder getHeaderHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_product_detail, parent, false);
        return new HeaderProductDetailHolder(rootView);
    }

    /**
     * Returns early when the bean has no product, leaving the views and listeners from the
     * previous bind in place.
     */
    public void setData(ProductDetailBean data) {
        ProductBean productBean = data.getProduct();
        if (productBean == null) {
            return;
        }
        mTvCoverNum.setText(productBean.getImgs_count() + " 张图片");

        mTvProductName.setText(productBean.getTitle());
        // Multiplying by 1000L scales the issue date in long arithmetic, turning seconds into the
        // milliseconds passed to formatTime.
        mTvUpdateTime.setText(Tools.Time.formatTime(productBean.getIssue_date() * 1000L,
                "上市时间 yyyy.MM.dd"));
        mFlowView.setDatas(productBean.getTags());
        mGradeView3.setNumberText(productBean.getScore());
        // With a positive score the label counts raters. Otherwise it falls back to the want
        // count, and it is cleared when that is zero too, so text from an earlier bind cannot
        // remain.
        if (productBean.getScore() > 0) {
            mTvGradeNum.setText(productBean.getHave_num() + " 人评分");
        } else {
            if (productBean.getWant_num() > 0) {
                mTvGradeNum.setText(productBean.getWant_num() + " 人想要");
            } else {
                mTvGradeNum.setText("");
            }
        }

        String price = productBean.getPrice();
        // A null, empty or one-character price hides the price view entirely.
        if (!TextUtils.isEmpty(price) &&
                price.length() > 1) {

            Tools.Views.showView(mAllPriceView);
            // Any price containing ".0" is cut at its first dot; for example, "3999.00" becomes
            // "3999" and is shown as "¥ 3999 起".
            if (price.contains(".0")) {
                price = price.substring(0, price.indexOf('.'));
            }

            mAllPriceView.setText(Tools.Strings.join("¥ ", price, " 起"));
        } else {
            Tools.Views.hideView(mAllPriceView);
        }

        // Have of 1 or more with a user score shows the user's own grade. Every other case shows
        // the own/want choice instead.
        if (productBean.getHave() >= 1 && productBean.getUser_score() != null) {
            Tools.Views.hideView(mLayoutNoHas);
            Tools.Views.showView(mHasView2);
            mHasView2.setGrade(productBean.getUser_score().getScore());
        } else {
            // Have 0 leaves want unchecked. Any other value that reaches here, meaning a negative
            // have or 1 or more with no user score, shows want as checked.
            if (productBean.getHave() == 0) {
                Tools.Views.showView(mLayoutNoHas);
                Tools.Views.hideView(mHasView2);
                mWantView.setCheck(false);
            } else {
                Tools.Views.showView(mLayoutNoHas);
                Tools.Views.hideView(mHasView2);
                mWantView.setCheck(true);
            }
        }
        // Opens the editor as a want entry only when ifGoLogin returns true, have is exactly -1
        // and checkBindPhone passes. The && short-circuits, so the phone check runs only after the
        // first two hold.
        mWantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.ifGoLogin() && productBean.getHave() == -1 &&
                        LoginUtils.checkBindPhone(v.getContext())) {
                    ARouter.getInstance().build("/remark/RemarkEditActivity")
                            .withInt("productId", productBean.getId())
                            .withBoolean("isUpdate", false)
                            .withBoolean("have", false)
                            .navigation();
                }
            }
        });

        // Opens the editor as an owned entry when have is below 1, so unlike the want view it also
        // acts when have is 0.
        mHasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.ifGoLogin() && productBean.getHave() < 1 &&
                        LoginUtils.checkBindPhone(v.getContext())) {
                    ARouter.getInstance().build("/remark/RemarkEditActivity")
                            .withInt("productId", productBean.getId())
                            .withBoolean("isUpdate", false)
                            .withBoolean("have", true)
                            .navigation();
                }
            }
        });

        // Repeats the have and user-score checks, so a tap does nothing unless the user's own
        // score exists. The route carries that score's id, not the product id.
        mHasView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.ifGoLogin() &&
                        productBean.getHave() >= 1 &&
                        productBean.getUser_score() != null) {
                    //跳转到评分报告详情
                    int aid = productBean.getUser_score().getId();
                    ARouter.getInstance().build("/remark/RemarkDetailActivity")
                            .withInt("aid", aid)
                            .navigation();
                }
            }
        });
        // Covers are bound before the specs; initVideo also replaces the pager adapter.
        initVideo(productBean);
        // Without a types bean the five spec views keep whatever text they had before.
        ProductTypesBean productTypesBean = productBean.getProductTypes();
        if (productTypesBean != null) {
            mPvDisplay.setText(Tools.Strings.noNull(productTypesBean.getScreen_size()));
            mPvChip.setText(Tools.Strings.noNull(productTypesBean.getProcessor_type()));
            // The first non-empty camera field wins, in the order main, front, wide-angle,
            // long-focus, super-wide-angle. If all are empty, mPvCamera keeps its previous text.
            if (!TextUtils.isEmpty(productTypesBean.getCamera())) {
                mPvCamera.setText(productTypesBean.getCamera());
            } else if (!TextUtils.isEmpty(productTypesBean.getCamera_front())) {
                mPvCamera.setText(productTypesBean.getCamera_front());
            } else if (!TextUtils.isEmpty(productTypesBean.getCamera_wideangle())) {
                mPvCamera.setText(productTypesBean.getCamera_wideangle());
            } else if (!TextUtils.isEmpty(productTypesBean.getCamera_longfocus())) {
                mPvCamera.setText(productTypesBean.getCamera_longfocus());
            } else if (!TextUtils.isEmpty(productTypesBean.getCamera_superwideangle())) {
                mPvCamera.setText(productTypesBean.getCamera_superwideangle());
            }
            mPvMemory.setText(Tools.Strings.noNull(productTypesBean.getStorage_capacity()));
            mPvBattery.setText(Tools.Strings.noNull(productTypesBean.getBattery_capacity()));
        }
        mLayoutProductParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/remark/RemarkParamsDetailActivity")
                        .withInt("aid", productBean.getId())
                        .navigation();
            }
        });

        // Routes to the score detail only when the grade view reports a score.
        mGradeView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGradeView3.hasScore()) {
                    ARouter.getInstance().build("/remark/RemarkScoreDetailActivity")
                            .withInt("aid", productBean.getId())
                            .withString("title", productBean.getTitle())
                            .navigation();
                }
            }
        });
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ARouter.getInstance().build("/remark/RemarkOtherListActivity")
                        .withInt("aid", productBean.getId())
                        .withString("title", productBean.getTitle())
                        .navigation();

            }
        });

        // The two counts are added before the string is appended, because + is evaluated left to
        // right; for example, 3 owned plus 5 wanted gives "8 人点评".
        mTvCounts.setText(productBean.getHave_num() + productBean.getWant_num() + " 人点评");

        // The "more" row is shown only when the detail carries at least one review.
        if (Tools.Empty.isEmpty(data.getReviews())) {
            Tools.Views.hideView(mLayoutMore);
        } else {
            Tools.Views.showView(mLayoutMore);
        }

        mAllPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(v.getContext()).clazz(AllPriceActivity.class)
                        .putExtra("id", productBean.getId())
                        .start();
            }
        });

        mTvCoverNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ARouter.getInstance().build("/remark/RemarkImageAlbumActivity")
                        .withInt("aid", productBean.getId())
                        .withString("title", productBean.getTitle())
                        .navigation();
            }
        });
        // Asks for a new layout after the visibility changes above.
        rootView.requestLayout();

    }

    /**
     * Limits the covers to three, shows one thumbnail per cover and hides the rest, loads each
     * thumbnail image, and sets a new pager adapter whose item taps open the image album.
     */
    public void initVideo(final ProductBean data) {
        List<ImagePath> filePathBeans = data.getCovers();
        // With no cover list, all thumbnails are hidden and the pager adapter is left unchanged.
        if (filePathBeans == null) {
            for (int i = 0; i < 3; i++) {
                Tools.Views.hideView(pageSelectCovers[i]);
            }
            return;
        }
        // For example, five covers are cut to the first three. subList is a view of the original
        // list, not a copy.
        if (filePathBeans.size() > 3) {
            filePathBeans = filePathBeans.subList(0, 3);
        }
        for (int i = 0; i < filePathBeans.size(); i++) {
            Tools.Views.showView(pageSelectCovers[i]);
        }
        // For example, two covers leave thumbnail index 2 hidden.
        if (filePathBeans.size() < 3) {
            for (int i = filePathBeans.size(); i < 3; i++) {
                Tools.Views.hideView(pageSelectCovers[i]);
            }
        }
        ProductDetailHeaderPagerAdapter adapter =
                new ProductDetailHeaderPagerAdapter();
        adapter.setOnItemClickListener(new OnViewPagerItemClickListener<ImagePath>() {
            @Override
            public void onItemClick(ImagePath imagePath, int index) {
                ARouter.getInstance().build("/remark/RemarkImageAlbumActivity")
                        .withInt("aid", data.getId())
                        .withString("title", data.getTitle())
                        .navigation();
            }
        });
        adapter.addDataList(filePathBeans);
        // Highlights the first thumbnail to match the first page of the new adapter. This runs
        // even when the list is empty and that thumbnail is hidden.
        onCoverChange(0);
        for (int i = 0; i < filePathBeans.size(); i++) {
            ImagePath filePathBean = filePathBeans.get(i);
            // A cover of type "video" gets a still image from getVideoPicUrl and is marked as
            // video. Any other type loads its path directly.
            if (Tools.Strings.equals(filePathBean.getType(), "video")) {

                pageSelectCovers[i].setVideo(true);
                GlideUtils.INSTANCE.loadWithDefault(QiniuImageUtils.getVideoPicUrl(
                        filePathBean.getPath()), pageSelectCovers[i]);
            } else {
                pageSelectCovers[i].setVideo(false);
                GlideUtils.INSTANCE.loadWithDefault(filePathBean.getPath(), pageSelectCovers[i]);
            }
        }
        // The adapter is attached only after the thumbnails are bound.
        mViewPager.setAdapter(adapter);
    }

    /**
     * Checks only the thumbnail at position and unchecks the others; a position outside 0 to 2
     * leaves all three unchecked.
     */
    private void onCoverChange(int position) {
        for (int i = 0; i < pageSelectCovers.length; i++) {
            pageSelectCovers[i].setCheck(i == position);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Fires for swipes and for setCurrentItem calls from thumbnail taps alike.
     */
    @Override
    public void onPageSelected(int position) {
        onCoverChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
