/*
 * Lets the user pick one product, filtered by brand, and hands the choice back to the caller as an
 * activity result. initData loads the brand tabs, a tab selection clears the products and asks
 * RelevanceApiModel to load that brand, and each page of products arrives in onResponse. productId
 * first holds the product preselected by the launcher and is then overwritten on every selection
 * change, and onResponse uses it to re-check the matching row. initEvent binds the model before
 * the tab listener that calls loadData is registered.
 */
package com.selrenix.remark.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.intface.IActivityInitWithBack;
import com.app.base.intface.InitTitle;
import com.app.base.ui.BaseActivity;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.selrenix.common.adapter.SelectCheckAdapter;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.remark.R;
import com.selrenix.remark.adapter.RelevanceProductAdapter;
import com.selrenix.remark.adapter.RelevanceTabAdapter;
import com.selrenix.remark.api.GetBrandApi;
import com.selrenix.remark.api.RelevanceApiModel;
import com.selrenix.remark.bean.BrandInfo;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.ArrayList;

public class RelevanceProductActivity extends BaseActivity implements IActivityInitWithBack,
        InitTitle, OnResponseView<BaseResult<ProductBean>>, OnErrorView{

    private BaseSmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private ClickButton mCbNext;

    @Override
    public int immerseRes() {
        return R.color.colorPageBgF2;
    }

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_relevance_product;
    }

    /**
     * Package-private so the route injector in this package can write them. initEvent turns them
     * into a default bean only when productId is positive.
     */
    int productId;
    String productTitle;
    double productScore;
    String productIcon;

    private RelevanceTabAdapter tabAdapter;
    private RelevanceProductAdapter productAdapter;

    @Override
    public void initView() {
        mCbNext = findViewById(R.id.cb_next);
        mRecyclerView1 = findViewById(R.id.recycler_view1);
        mRecyclerView2 = findViewById(R.id.recycler_view2);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);

        // 品牌
        tabAdapter = new RelevanceTabAdapter();
        RecyclerHelper.with(mRecyclerView1)
                .linearManager()
                .adapter(tabAdapter)
                .init();

        // 产品
        productAdapter = new RelevanceProductAdapter();
        // Cancelling a selection is enabled here, and the product selection listener below turns a
        // null item into productId 0.
        productAdapter.setCancelSelect(true);
        RecyclerHelper.with(mRecyclerView2)
                .linearManager()
                .addCommonDecoration()
                .space(0, AdapterUtils.dp2px(12))
                .adapter(productAdapter)
                .init();

        // Inflated with the list as parent but not attached, so the header gets RecyclerView
        // layout params while addHeader places it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_relevance_product, mRecyclerView2, false);
        productAdapter.addHeader(view);

        // The button starts clickable, so Next works with no product chosen and then takes the
        // no-selection branch.
        mCbNext.setCanClick(true);
    }

    @Override
    public void initEvent() {
        // Example: launched with productId 7 plus title, score and icon extras, a bean with id 7
        // is built, but with productId 0 or missing, null is passed as the default.
        ProductBean defaultBean = null;
        if (productId > 0) {
            defaultBean = new ProductBean();
            defaultBean.setId(productId);
            defaultBean.setTitle(productTitle);
            defaultBean.setProduct_score(productScore);
            defaultBean.setCover(productIcon);
        }
        provider().get(RelevanceApiModel.class)
                .setDefaultBean(defaultBean)
                .bindRefreshView(mSmartRefreshLayout)
                .bindView(this)
                .bindErrorView(this);

        tabAdapter.setOnSelectChangeListener(new SelectCheckAdapter.OnSelectChangeListener<BrandInfo>() {
            @Override
            public void onSelectChange(int position, BrandInfo brandInfo) {
                // Rows from the previous brand are cleared before the new brand loads, so the two
                // never mix in the list.
                productAdapter.clearAndNotify();
                provider().get(RelevanceApiModel.class).loadData(brandInfo);
            }
        });

        productAdapter.setOnSelectChangeListener(new SelectCheckAdapter.OnSelectChangeListener<ProductBean>() {
            @Override
            public void onSelectChange(int position, ProductBean item) {
                // Keeps productId in step with the checked row so the filter in onResponse
                // re-checks it after reloads, and a deselection gives 0.
                productId = item != null ? item.getId() : 0;
            }
        });
        mCbNext.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                // The result comes from the adapter's current selection, not from productId.
                ProductBean selected = productAdapter.getSelectData();
                if (selected != null) {
                    setResult(Activity.RESULT_OK, new Intent()
                            .putExtra("productId", selected.getId())
                            .putExtra("productTitle", selected.getTitle())
                            .putExtra("productScore", selected.getProduct_score())
                            .putExtra("productIcon", selected.getCover())
                    );
                } else {
                    // With nothing selected, the caller gets result code 18 and an empty Intent
                    // instead of RESULT_OK.
                    setResult(18, new Intent());
                }
                finish();
                return true;
            }
        });
    }

    @Override
    public void initData() {
        provider().get(GetBrandApi.class)
                .bindErrorView(this)
                .bindView(new OnResponseView<ArrayList<BrandInfo>>() {
                    @Override
                    public void onResponse(boolean isRefresh, ArrayList<BrandInfo> brandInfos) {
                        // A blank BrandInfo titled "全部" is inserted at index 0 of the received
                        // list, shifting every server brand one position later, and index 0 is
                        // then selected.
                        BrandInfo brandInfo = new BrandInfo();
                        brandInfo.setBrand_title("全部");
                        brandInfos.add(0, brandInfo);
                        tabAdapter.setDatasAndNotify(brandInfos);
                        tabAdapter.setSelect(0);
                    }
                })
                .byCache()
                .execute();
    }

    @Override
    public String initTitle() {
        return "相关闲置";
    }

    @Override
    public int onBackId() {
        return R.id.iv_close;
    }

    @Override
    public void onResponse(boolean isLoadMore, BaseResult<ProductBean> data) {
        // A load-more page is appended, and any other response replaces the list.
        if (isLoadMore) {
            productAdapter.addDatasAndNotify(data.getItems());
        } else {
            productAdapter.setDatasAndNotify(data.getItems());
        }

        // After every page, the row whose id equals productId is marked checked. For example,
        // productId 7 keeps product 7 checked across pages and brand switches whenever it appears.
        productAdapter.onSelectFilter(new SelectCheckAdapter.OnSelectCheckFilter<ProductBean>() {
            @Override
            public boolean isSelectCheck(ProductBean data) {
                return data.getId() == productId;
            }
        });
    }

    @Override
    public void onError(int code, boolean isRefresh, String error) {
        showToast(error);
    }
}
