/*
 * Base for search result rows that show up to three items in fixed slots. initView collects the
 * slot views and their ViewStubs. A debounced click on tv_go posts a SearchChangeEvent carrying
 * the subclass's routeIndex to the default EventBus. Subclasses fill the slots in onBindData.
 */
package com.selsario.digit.holder

import android.view.View
import android.view.ViewStub
import com.app.lib.rxview.RxView
import com.selrenix.common.bean.SearchModel
import com.selrenix.search.SearchChangeEvent
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.R
import com.selsario.digit.view.VariateLayout
import org.greenrobot.eventbus.EventBus

abstract class BaseSearchHolder(itemView: View) : RecyclerViewHolder<SearchModel>(itemView) {
    protected var include1: View? = null
    protected var include2: View? = null
    protected var include3: View? = null
    protected var viewStub1: ViewStub? = null
    protected var viewStub2: ViewStub? = null
    protected var viewStub3: ViewStub? = null

    override fun initView(rootView: View) {
        include1 = rootView.findViewById(R.id.view_include1) as View?
        include2 = rootView.findViewById(R.id.view_include2) as View?
        include3 = rootView.findViewById(R.id.view_include3) as View?
        viewStub1 = rootView.findViewById(R.id.view_stub1) as ViewStub?
        viewStub2 = rootView.findViewById(R.id.view_stub2) as ViewStub?
        viewStub3 = rootView.findViewById(R.id.view_stub3) as ViewStub?
        RxView.debounceClick(rootView.findViewById(R.id.tv_go)).subscribe {
            EventBus.getDefault().post(SearchChangeEvent(routeIndex()))
        }
    }


    /**
     * The slot must be a non-null VariateLayout; a null or any other view makes this cast throw.
     */
    protected fun asVariate(view: View?) = view as VariateLayout

    protected abstract fun routeIndex(): Int
}
