/*
 * Shows a searchable contact list sorted by pinyin, with letter section headers drawn by
 * TitleItemDecoration and a side bar that jumps to a letter's first row. initEvent creates the
 * adapter, decorations, comparator and listeners, and initData then loads contacts from
 * LinkmanApiModel, cache first, into the master list mLinkmanBean. Each time that list or the
 * search text changes, the rows are rebuilt through PinyinComparator.filledData, sorted with
 * mComparator and passed to both the decoration and the adapter, so the headers line up with the
 * rows. The data callbacks rely on objects created in initEvent, and a dispatchTouchEvent hook
 * lets a touch proxy clear focus from the search box.
 */
package com.selrenix.message.ui.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.focus.TouchFocusProxy
import com.app.base.intface.IActivityInitWithBack
import com.app.base.ui.BaseActivity
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.tool.Tools
import com.selrenix.commonview.sidebar.LineItemDecoration2
import com.selrenix.commonview.sidebar.PinyinComparator
import com.selrenix.commonview.sidebar.TitleItemDecoration
import com.selrenix.commonview.sidebar.WaveSideBar
import com.selrenix.message.R
import com.selrenix.message.adapter.SelectLinkmanAdapter
import com.selrenix.message.api.LinkmanApiModel
import com.selrenix.message.bean.LinkmanBean
import com.evil.recycler.helper.RecyclerHelper

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class SelectLinkmanActivity : BaseActivity(), IActivityInitWithBack {
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: BaseSmartRefreshLayout? = null
    private var mEtSearch: EditText? = null
    private var mSideBar: WaveSideBar? = null
    /**
     * Holds every contact loaded so far. Search filters from this list, not from the adapter's
     * current rows.
     */
    private var mLinkmanBean: ArrayList<LinkmanBean>? = null
    private var mDecoration: TitleItemDecoration? = null
    private var mComparator: PinyinComparator? = null
    private var selectLinkmanAdapter: SelectLinkmanAdapter? = null
    override fun onBackId(): Int {
        return R.id.iv_close
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_linkman
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mEtSearch = findViewById(R.id.et_search)
        mSideBar = findViewById(R.id.sideBar)
    }

    override fun initEvent() {
        selectLinkmanAdapter = SelectLinkmanAdapter()
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addAroundDecoration()
                .adapter(selectLinkmanAdapter)
                .init()
        // The decoration may get a null list here. It receives real data through setData each time
        // the rows are rebuilt.
        mDecoration = TitleItemDecoration(context, mLinkmanBean, dp2px(90f))
        mRecyclerView?.addItemDecoration(mDecoration!!)
        mRecyclerView?.addItemDecoration(LineItemDecoration2(context, dp2px(60f)))
        mComparator = PinyinComparator()
        // The first character's code is looked up as a section. When it returns -1, or the adapter
        // is null, nothing scrolls. scrollToPositionWithOffset with 0 then puts the matched row at
        // the top instead of merely bringing it into view.
        mSideBar?.setOnTouchLetterChangeListener { string: String ->
            val position = this.selectLinkmanAdapter?.getPositionForSection(string[0].code) ?: -1
            if (position != -1) {
                mRecyclerView?.scrollToPosition(position)
                (mRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
            }
        }
        mEtSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                filterData(editable?.toString())
                // Refresh and load-more work only while the search box is empty, so paging runs
                // only against the unfiltered list.
                mSmartRefreshLayout?.setEnableRefresh(TextUtils.isEmpty(editable))
                mSmartRefreshLayout?.setEnableLoadMore(TextUtils.isEmpty(editable))
            }
        })
        // The proxy clears focus from the search box and hides the keyboard. It receives its
        // touches from dispatchTouchEvent.
        touchProxy = TouchFocusProxy.builder()
                .loseFocusView(mEtSearch)
                .hideKeyboard(true)
                .register()
    }

    var touchProxy: TouchFocusProxy? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The proxy sees each touch first, and the event still goes to super, so normal touch
        // handling goes on.
        touchProxy?.onDispatchTouchEvent(this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun initData() {
        getProvider(LinkmanApiModel::class)
                .bindRefreshView(mSmartRefreshLayout)
                .bindView { isLoadMore, linkmanResult ->
                    if (isLoadMore) {
                        // On load-more, the new page is appended to the master list, and then the
                        // whole list is rebuilt and sorted again, not just the new page.
                        if (mLinkmanBean == null) {
                            mLinkmanBean = ArrayList()
                        }
                        linkmanResult?.items?.forEach {
                            mLinkmanBean?.add(it)
                        }
                        // filledData gives a fresh list of new LinkmanBean objects. Each one
                        // carries over followed_author and takes the pinyin and letters that
                        // filledData computes, and this list replaces mLinkmanBean.
                        mLinkmanBean = PinyinComparator.filledData(mLinkmanBean) { linkman, pinyin, letters ->
                            LinkmanBean().apply {
                                followed_author = linkman.getFollowed_author()
                                this.pingyin = pinyin
                                this.letters = letters
                            }
                        }
                        Collections.sort(mLinkmanBean, mComparator)
                        mDecoration?.setData(mLinkmanBean)
                        this.selectLinkmanAdapter?.setDatasAndNotify(mLinkmanBean)
                        // This only ends the callback early and has the same effect as falling
                        // through past the else branch.
                        return@bindView
                    } else {
                        // A first load or refresh replaces the master list with only this result's
                        // items, dropping the earlier pages.
                        mLinkmanBean = PinyinComparator.filledData(linkmanResult?.items) { linkman, pinyin, letters ->
                            LinkmanBean().apply {
                                followed_author = linkman.getFollowed_author()
                                this.pingyin = pinyin
                                this.letters = letters
                            }
                        }
                        Collections.sort(mLinkmanBean, mComparator)
                        mDecoration?.setData(mLinkmanBean)
                        selectLinkmanAdapter?.setDatasAndNotify(mLinkmanBean)
                    }
                }
                .bindErrorView { code, isLoadMore, message ->
                    showToast(message)
                }
                .byCache()
                .execute()
    }

    private fun filterData(filterStr: String?) {
        val filterDateList: ArrayList<LinkmanBean> = if (TextUtils.isEmpty(filterStr)) {
            // An empty or null filter rebuilds the full master list, so clearing the search brings
            // back every contact.
            PinyinComparator.filledData(mLinkmanBean) { linkman, pinyin, letters ->
                LinkmanBean().apply {
                    followed_author = linkman.getFollowed_author()
                    this.pingyin = pinyin
                    this.letters = letters
                }
            }
        } else {
            // A name matches if the filter appears anywhere in it, or if its pinyin first letters
            // start with the filter as given, lowercased or uppercased. For example, a filter of
            // "zs" matches a name whose first letters are "ZS".
            val list = ArrayList<LinkmanBean>()
            mLinkmanBean?.forEach {
                val name = it.getFollowed_author()?.username
                // Entries without a user name are kept; others match by name or pinyin initials
                if (name?.indexOf(filterStr!!) != -1 || Tools.Pinyin.getPinyinFirstLetter(name!!).startsWith(filterStr!!) || Tools.Pinyin.getPinyinFirstLetter(name).lowercase(Locale.getDefault()).startsWith(filterStr!!) || Tools.Pinyin.getPinyinFirstLetter(name).uppercase(Locale.getDefault()).startsWith(filterStr!!)) {
                    list.add(it)
                }
            }
            list
        }
        // Both branches are sorted and given to the decoration and the adapter together, so the
        // section headers keep matching the rows shown.
        Collections.sort(filterDateList, mComparator)
        mDecoration?.setData(filterDateList)
        this.selectLinkmanAdapter?.setDatasAndNotify(filterDateList)
    }
}
