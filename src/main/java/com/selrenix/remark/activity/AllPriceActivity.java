/*
 * Shows every known price for one product. initView builds a card-styled vertical list backed by
 * AllPriceAdapter, and initData requests the prices through GetPriceApi with this activity bound
 * as both result and error receiver. A successful response replaces the whole list. A failure only
 * shows the message as a toast and leaves the list as it was.
 */
package com.selrenix.remark.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.intface.InitTitle;
import com.app.base.ui.ToolbarActivity;
import com.selrenix.common.RoundDecoration;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.remark.R;
import com.selrenix.remark.adapter.AllPriceAdapter;
import com.selrenix.remark.api.GetPriceApi;
import com.selrenix.remark.bean.PriceBean;
import com.evil.recycler.helper.RecyclerHelper;
import com.skin.libs.SkinManager;

import java.util.List;

public class AllPriceActivity extends ToolbarActivity implements
        InitTitle, OnResponseView<List<PriceBean>>, OnErrorView {

    private RecyclerView mRecyclerView;

    @Override
    public int immerseRes() {
        return R.color.colorPageBgED;
    }

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_all_price;
    }

    private AllPriceAdapter priceAdapter;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        priceAdapter = new AllPriceAdapter();

        // Sizes are converted from dp so the card keeps its proportions across screen densities:
        // 12dp side insets, 14dp top and bottom insets and 8dp between rows, and the divider lines
        // reuse the 12dp side inset.
        int h = AdapterUtils.dp2px(12);
        int v = AdapterUtils.dp2px(14);
        int space = AdapterUtils.dp2px(8);
        // Both colours are read through SkinManager when the decoration is built, so they follow
        // the skin active at that moment.
        RoundDecoration decoration = new RoundDecoration(space)
                .setLeftMargin(h)
                .setRightMargin(h)
                .setTopMargin(v)
                .setBottomMargin(v)
                .setHasLine(true)
                .setLineColor(SkinManager.getInstance().getColor(R.color.colorEBEBEB))
                .setLineLeftMargin(h)
                .setLineRightMargin(h)
                .setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorCardBgWhite));
        mRecyclerView.addItemDecoration(decoration);

        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .adapter(priceAdapter)
                .init();
    }

    @Override
    public void initData() {
        // A missing "id" extra falls back to 0, and that 0 is still sent as the product id.
        int id = getIntent().getIntExtra("id", 0);
        // bindView and bindErrorView route the outcome to onResponse and onError below.
        provider().get(GetPriceApi.class)
                .setProductId(id)
                .bindView(this)
                .bindErrorView(this)
                .byCache()
                .execute();
    }

    @Override
    public void onResponse(boolean isRefresh, List<PriceBean> data) {
        // Each response replaces the adapter's data rather than appending to it.
        priceAdapter.setDatasAndNotify(data);
    }

    @Override
    public void onError(int code, boolean isRefresh, String message) {
        showToast(message);
    }

    @Override
    public String initTitle() {
        return "全部价格";
    }
}
