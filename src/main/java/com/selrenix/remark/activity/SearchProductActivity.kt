/*
 * Searches products by keyword, optionally within a brand passed in the "brand" extra, and shows
 * them in a paged list with pull-to-refresh. Typing only stores the keyword on SearchProductApi.
 * The request runs on the keyboard search action, on the clear button, and once on opening from
 * initData. A refresh replaces the adapter's items and a load-more appends them. Typed keywords
 * reach the search only if getProvider returns the same api that each handler configures.
 */
package com.selrenix.remark.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.router.FontRouter
import com.app.lib.impl.TextWatcherImpl
import com.app.tool.Tools
import com.selrenix.remark.R
import com.selrenix.remark.adapter.NewProductAdapter
import com.selrenix.remark.api.SearchProductApi
import com.evil.recycler.helper.RecyclerHelper

class SearchProductActivity : ToolbarActivity() {
    private lateinit var mToolbar: View
    private lateinit var mTvBrand: TextView
    private lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var mIvReturn: ImageView
    private lateinit var mTvClear: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEtInput: EditText
    private lateinit var mLayoutBrand: LinearLayout

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_search_product
    }


    override fun initView() {
        mToolbar = findViewById(R.id.toolbar)
        mTvBrand = findViewById(R.id.tv_brand)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mIvReturn = findViewById(R.id.iv_return)
        mTvClear = findViewById(R.id.tv_clear)
        mRecyclerView = findViewById(R.id.recycler_view)
        mEtInput = findViewById(R.id.et_input)
        mLayoutBrand = findViewById(R.id.layout_brand)
        FontRouter.boldFont(mEtInput, mTvClear, mTvBrand)

    }

    override fun initEvent() {
        setOnClick(mLayoutBrand, mTvClear)
        // Fires on each edit, including setText from the clear button, and sets the keyword
        // without fetching; null text becomes a null keyword.
        mEtInput.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val api = getProvider(SearchProductApi::class)
                api.setKeyword(s?.toString())
            }
        })
        // Returns false for every action, so the keyboard's default handling still runs after the
        // search.
        mEtInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = mEtInput.text
                // An empty box shows a toast and sends no request; an empty keyword only refreshes
                // through the clear button.
                if (text != null && text.isNotEmpty()) {
                    val api = getProvider(SearchProductApi::class)
                    api.autoRefresh()
                    Tools.Keyboard.hideSoftInput(activity, mEtInput)
                } else {
                    showToast("请输入搜索内容!")
                }

            }
            false
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.layout_brand) {
            finish()
        } else if (v.id == R.id.tv_clear) {
            mEtInput.setText("")
            // Clearing also drops the brand filter, so the refresh below fetches with neither
            // brand nor keyword.
            brand = null
            mTvBrand.text = ""
            getProvider(SearchProductApi::class)
                .setBrand_id(brand)
                .setKeyword("")
                .autoRefresh()
            Tools.Keyboard.hideSoftInput(activity, mEtInput)
        }
    }

    private var brand: String? = null

    override fun initData() {
        newProductAdapter = NewProductAdapter(true)
        // 20 dp is converted to pixels for the gap between product rows.
        val space20Dp = dp2px(20f)
        RecyclerHelper.with(mRecyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space20Dp)
            .adapter(newProductAdapter).init()
        // Null when the extra is missing, which leaves the brand label empty and the API without a
        // brand.
        brand = intent?.getStringExtra("brand")
        mTvBrand.text = brand
        val api = getProvider(SearchProductApi::class).setBrand_id(brand)
        // isLoadMore in bindView tells a page append from a refresh; a null result passes null
        // items to the adapter.
        api.bindRefreshView(mSmartRefreshLayout)
            .bindErrorView { _, _, msg: String? ->
                showToast(msg)
            }.bindView { isLoadMore: Boolean, result ->
            if (isLoadMore) {
                newProductAdapter?.addDatasAndNotify(result?.items)
            } else {
                newProductAdapter?.setDatasAndNotify(result?.items)
            }
        }
            .autoRefresh()
    }

    private var newProductAdapter: NewProductAdapter? = null
}
