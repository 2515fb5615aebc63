/*
 * initView builds one list whose header and footer are separate holders. initData starts two
 * requests for the product given by the intent extra aid. The product request owns the
 * pull-to-refresh layout and fills the header, the title and the review rows, while the offers
 * request fills only the footer. A VoteChangeEvent, delivered on the main thread, runs the product
 * request again.
 */
package com.selrenix.remark.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.bean.BaseResult;
import com.app.base.intface.IEventBusInit;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.ui.ToolbarActivity;
import com.evil.recycler.helper.RecyclerHelper;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.R;
import com.selrenix.remark.adapter.ProductDetailAdapter;
import com.selrenix.remark.api.ProductDetailApi;
import com.selrenix.remark.api.RemarkApi;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.event.VoteChangeEvent;
import com.selrenix.remark.holder.FooterProductDetailHolder;
import com.selrenix.remark.holder.HeaderProductDetailHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The product page of product "aid": the header with pictures, score, price, own/want buttons
 * and key parameters, then the latest reviews, then second-hand offers of the product. A review
 * posted or changed elsewhere reloads the page.
 */
public class ProductDetailActivity extends ToolbarActivity implements IEventBusInit {

    private int aid;
    private BaseSmartRefreshLayout mSmartRefreshLayout;
    private ProductDetailAdapter mAdapter;
    private HeaderProductDetailHolder mHeader;
    private FooterProductDetailHolder mFooter;

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_remark_product_detail;
    }

    @Override
    public void initView() {
        // Defaults to 0 when the intent carries no aid, and that 0 is then sent as is.
        aid = getIntent().getIntExtra("aid", 0);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh only: the page has no paging.
        mSmartRefreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new ProductDetailAdapter();
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(mAdapter)
                .init();
        // Header and footer are created against the list and added once. Later data goes into
        // these holders, not into the adapter's rows.
        mHeader = HeaderProductDetailHolder.getHeaderHolder(recyclerView);
        mFooter = FooterProductDetailHolder.getFooterHolder(recyclerView, aid);
        mAdapter.addHeader(mHeader.rootView);
        mAdapter.addFooter(mFooter.rootView);
    }

    @Override
    public void initData() {
        provider().get(ProductDetailApi.class)
                .setAid(aid)
                .bindRefreshView(mSmartRefreshLayout)
                .bindRefreshListener(refreshLayout -> provider().get(SaleListApi.class).execute())
                .bindView((isRefresh, data) -> {
                    // The header gets the whole bean. The titles change only when a product is
                    // present, so a missing product leaves the previous title.
                    mHeader.setData(data);
                    ProductBean product = data.getProduct();
                    if (product != null) {
                        setTitle(product.getTitle());
                        mFooter.setTitle(product.getTitle());
                    }
                    // Reviews replace the adapter rows every time; isRefresh is not looked at.
                    mAdapter.setDatasAndNotify(data.getReviews());
                })
                .bindErrorView((code, isRefresh, message) -> showToast(message))
                .execute();
        provider().get(SaleListApi.class)
                .setId(aid)
                .bindView((isRefresh, result) -> mFooter.setDatas(result.getItems()))
                .execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteChange(VoteChangeEvent event) {
        // No aid is set here, so the reload uses the aid that instance already holds. The offers
        // are not reloaded.
        provider().get(ProductDetailApi.class).execute();
    }

    /**
     * Second-hand offers of one product.
     */
    public static class SaleListApi extends RequestDataServer<RemarkApi, BaseResult<IdleBean>, SaleListApi> {
        /**
         * Stays 0 unless setId is called before execute.
         */
        private int id;

        public SaleListApi setId(int id) {
            this.id = id;
            return this;
        }

        @Override
        protected Call<BaseResult<IdleBean>> call(RemarkApi remarkApi) {
            // Builds the Retrofit call from the current id.
            return remarkApi.getProductSaleList(id);
        }
    }
}
