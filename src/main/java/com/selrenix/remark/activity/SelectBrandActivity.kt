/*
 * Shows a searchable brand list sorted by pinyin, with section titles and a letter side bar, and
 * opens a product search for the tapped brand. initData loads brands through GetBrandApi and turns
 * each into a BrandInfo carrying its pinyin and letters. It sorts them with PinyinComparator and
 * gives the same list to both the title decoration and the adapter. Typing in the search box calls
 * filterData, which rebuilds the shown list from mBrandInfo. Touching a letter on the side bar
 * scrolls to the first row of that section.
 */
package com.selrenix.remark.activity

import android.text.Editable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.intface.IActivityInitWithBack
import com.app.base.ui.BaseActivity
import com.app.lib.impl.TextWatcherImpl
import com.app.tool.Tools
import com.selrenix.commonview.sidebar.LineItemDecoration2
import com.selrenix.commonview.sidebar.PinyinComparator
import com.selrenix.commonview.sidebar.TitleItemDecoration
import com.selrenix.commonview.sidebar.WaveSideBar
import com.selrenix.remark.R
import com.selrenix.remark.adapter.SelectBrandAdapter
import com.selrenix.remark.api.GetBrandApi
import com.selrenix.remark.bean.BrandInfo
import com.evil.recycler.helper.RecyclerHelper
import java.util.Collections

class SelectBrandActivity : BaseActivity(), IActivityInitWithBack {

    private lateinit var mEtSearch: EditText
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSideBar: WaveSideBar
    /**
     * Full sorted list from the last load. It is null until GetBrandApi answers, and filterData
     * always filters from it rather than from the rows on screen.
     */
    var mBrandInfo: ArrayList<BrandInfo>? = null

    override fun onBackId(): Int {
        return R.id.iv_return
    }

    private val mComparator = PinyinComparator()

    /**
     * Draws the section titles. It gets the same list as the adapter on every change so that
     * headers line up with rows.
     */
    private lateinit var mDecoration: TitleItemDecoration

    private val mSelectBrandAdapter: SelectBrandAdapter = SelectBrandAdapter()

    override fun initView() {
        mEtSearch = findViewById(R.id.et_search)
        mRecyclerView = findViewById(R.id.rv)
        mSideBar = findViewById(R.id.sideBar)
    }

    override fun initEvent() {
        mEtSearch.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                filterData(s?.toString())
            }
        })
        // Returning false lets the default handling of the key run after the keyboard is hidden.
        mEtSearch.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                Tools.Keyboard.hideSoftInput(activity, mEtSearch);
            }
            false
        }
        mSelectBrandAdapter.setOnItemClickListener { _, holder, position ->
            val brand = holder.adapterDatas[position] as BrandInfo
            intent(SearchProductActivity::class.java)
                .putExtra("brand", brand.brand_title)
                .start()
        }
    }

    override fun initData() {
        mSideBar.setOnTouchLetterChangeListener {
            // The code of the letter's first character is the section key. A result of -1 means no
            // brand is in that section, and the list stays where it is.
            val position = mSelectBrandAdapter.getPositionForSection(it[0].code)
            if (position != -1) {
                mRecyclerView.scrollToPosition(position)
                val layoutManager = mRecyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // With a linear manager the row is also pinned to the top with offset 0,
                    // because scrollToPosition alone only makes it visible.
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
        RecyclerHelper.with(mRecyclerView).linearManager()
            .adapter(mSelectBrandAdapter)
            .init()

        // Created while mBrandInfo is still null. bindView passes it the loaded list through
        // setData.
        mDecoration = TitleItemDecoration(this, mBrandInfo)
        mRecyclerView.addItemDecoration(mDecoration)
        mRecyclerView.addItemDecoration(LineItemDecoration2(this))

        getProvider(GetBrandApi::class)
            .bindErrorView { _, _, s ->
                showToast(s)
            }
            .bindView { _, list ->
                mBrandInfo = PinyinComparator.filledData(list) { info, p, l ->
                    val ba = BrandInfo()
                    ba.alpha = info.alpha
                    ba.brand_title = info.brand_title
                    ba.pingyin = p
                    ba.letters = l
                    ba
                }
                // Sorting before setData keeps the decoration's titles and the adapter's rows in
                // the same order.
                Collections.sort(mBrandInfo, mComparator)

                mDecoration.setData(mBrandInfo)
                mSelectBrandAdapter.setDatasAndNotify(mBrandInfo)
            }
            .byCache()
            .execute()
    }

    private fun filterData(filterStr: String?) {
        // Null or empty text restores every brand, rebuilt as fresh BrandInfo copies of mBrandInfo
        // with pinyin and letters filled again.
        val filterDateList = if (TextUtils.isEmpty(filterStr)) {
            PinyinComparator.filledData(mBrandInfo) { info, pinyin, letter ->
                val ba = BrandInfo()
                ba.alpha = info.alpha
                ba.brand_title = info.brand_title
                ba.pingyin = pinyin
                ba.letters = letter
                ba
            }
        } else {
            val newDateList = ArrayList<BrandInfo>()
            for (sortModel in mBrandInfo ?: arrayListOf()) {
                val name = sortModel.brand_title!!
                // A brand matches if the text appears anywhere in its title, or if its pinyin
                // first letters start with the text as given, lower-cased or upper-cased. For
                // example, "b" matches a title whose first letters are "BM" through the lower-case
                // check.
                if (name.indexOf(filterStr!!) != -1
                    || Tools.Pinyin.getPinyinFirstLetter(name).startsWith(filterStr)
                    || Tools.Pinyin.getPinyinFirstLetter(name).lowercase().startsWith(filterStr)
                    || Tools.Pinyin.getPinyinFirstLetter(name).uppercase().startsWith(filterStr)
                ) {
                    newDateList.add(sortModel)
                }
            }
            newDateList
        }
        // Both branches end here, so the decoration and adapter always get a list sorted the same
        // way as the full one.
        Collections.sort(filterDateList, mComparator)
        mDecoration.setData(filterDateList)
        mSelectBrandAdapter.setDatasAndNotify(filterDateList)
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_brand
    }
}
