/*
 * Screen where the user picks a category from a list served by IdleTagApiModel and a quality level
 * from six fixed labels, then returns both as a result. The incoming extras "classic" (a category
 * id) and "quality" (1-based) preselect items. The next button is enabled only when both lists
 * have a selection; pressing it sets RESULT_OK with the chosen id, name, quality number and label,
 * and closes the screen.
 */
package com.selrenix.idle.activity;

import android.app.Activity;
import android.content.Intent;

import com.app.base.intface.IActivityInitWithBack;
import com.app.base.ui.BaseActivity;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.commonview.view.CheckLayoutView;
import com.selrenix.idle.R;
import com.selrenix.idle.api.IdleTagApiModel;

import java.util.ArrayList;
import java.util.List;

public class ClassicActivity extends BaseActivity implements IActivityInitWithBack {

    private ClickButton mCbNext;
    private CheckLayoutView<TypeBean> mClvClassic;
    private CheckLayoutView<CheckData> mClvType;
    /**
     * Id of the category to preselect; starts from the "classic" extra (0 if absent) and follows
     * later checks.
     */
    private int classicId;
    private int selectQuality;

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_idle_classic;
    }

    @Override
    public void initView() {
        mCbNext = findViewById(R.id.cb_next);
        mClvClassic = findViewById(R.id.clv_classic);
        mClvType = findViewById(R.id.clv_type);

        classicId =  getIntent().getIntExtra("classic",0);
        // Turns the 1-based extra into a 0-based index: quality 3 gives 2, the third label, and a
        // missing extra gives 0 - 1 = -1, meaning none.
        selectQuality = getIntent().getIntExtra("quality", 0) - 1;

        mCbNext.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                Intent intent = new Intent();
                TypeBean selectData = mClvClassic.getSelectData();
                intent.putExtra("classicId", selectData.getId());
                intent.putExtra("classicName", selectData.getCate_name());
                // Adds 1 back to the index, so the result uses the same 1-based numbering as the
                // incoming extra; index 0 ("全新") is sent as 1.
                intent.putExtra("quality", mClvType.getSelectIndex() + 1);
                intent.putExtra("qualityName", mClvType.getSelectData().name());
                setResult(Activity.RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }

    @Override
    public void initEvent() {
        mClvClassic.setOnCheckListener((datas, selectIndex) -> {
            classicId = datas.get(selectIndex).getId();

            // Both listeners use the same test: a selection in both lists is required before the
            // button can be pressed.
            mCbNext.setCanClick(mClvType.getSelectIndex() >= 0 && mClvClassic.getSelectIndex() >= 0);
        });
        mClvType.setOnCheckListener((datas, selectIndex) -> {
            selectQuality = selectIndex;
            mCbNext.setCanClick(mClvClassic.getSelectIndex() >= 0 && mClvType.getSelectIndex() >= 0);
        });
    }

    @Override
    public void initData() {
        getProvider(IdleTagApiModel.class)
                .bindView((more,  data) -> {
                    mClvClassic.setDatas(data);
                    // Runs only once the category data arrives, then checks the item whose id
                    // equals classicId; with no match nothing is preselected.
                    mClvClassic.initCheckFilter(d -> d.getId() == classicId);
                })
                .bindErrorView((errorCode, isLoadMore, errorMsg) -> showToast(errorMsg))
                .byCache()
                .execute();
        // Label order defines the quality numbers: position 0 is quality 1, up to position 5 as
        // quality 6.
        List<CheckData> list = new ArrayList<>();
        list.add(new CheckData("全新"));
        list.add(new CheckData("几乎全新"));
        list.add(new CheckData("非常好"));
        list.add(new CheckData("良好"));
        list.add(new CheckData("普通"));
        list.add(new CheckData("差"));
        mClvType.setDatas(list);
        // A value of -1 (no incoming quality) skips the check, leaving the list unselected.
        if (selectQuality >= 0) {
            mClvType.check(selectQuality);
        }
    }

    @Override
    public int onBackId() {
        return R.id.iv_close;
    }

    /**
     * Minimal ICheckData that just carries a label for the quality list.
     */
    private static class CheckData implements CheckLayoutView.ICheckData {
        private String name;

        public CheckData(String name) {
            this.name = name;
        }

        @Override
        public String name() {
            return this.name;
        }
    }
}
