/*
 * Shows up to three user results from a SearchModel in one search row. Each bind hides the slots,
 * copies each search bean into an AuthorInfo, inflates the stub for indexes 0 to 2 only once, and
 * binds the slot through a UserSearchHolder with the keyword.
 */
package com.selsario.digit.holder

import android.view.View

import com.app.base.bean.AuthorInfo
import com.app.tool.Tools
import com.selrenix.center.holder.UserSearchHolder
import com.selrenix.common.bean.SearchModel

class SearchUserHolder(itemView: View) : BaseSearchHolder(itemView) {

    override fun onBindData(t: SearchModel?) {
        Tools.Views.hideView(include1, include2, include3)
        t?.beans?.forEachIndexed { index, searchBean ->
            val authBean = AuthorInfo().apply {
                // The id is copied as is, without the toInt conversion that the other holders
                // apply.
                id = searchBean.id
                username = searchBean.username
                avatar_path = searchBean.avatar_path
                identification = searchBean.identification
                is_focus = searchBean.is_focus
                introduce = searchBean.introduce
            }
            when (index) {
                0 -> {
                    // Reuses include1 if a previous bind already inflated it.
                    include1 = include1 ?: viewStub1?.inflate()
                    dispose(include1, authBean, t.searchKey())
                }
                1 -> {
                    include2 = include2 ?: viewStub2?.inflate()
                    dispose(include2, authBean, t.searchKey())
                }
                2 -> {
                    include3 = include3 ?: viewStub3?.inflate()
                    dispose(include3, authBean, t.searchKey())
                }
                else -> {}
            }
        }
    }

    /**
     * view!! throws if the slot view is null.
     */
    private fun dispose(view: View?, bean: AuthorInfo, keyword: String) {
        Tools.Views.showView(view)
        UserSearchHolder(view!!).apply {
            setKeyword(keyword)
        }.onBindData(bean)
    }

    override fun routeIndex() = 12
}
