/*
 * Binds up to three exercise results and inflates each slot's ViewStub the first time that slot is
 * needed. The inflated view is kept in the include field for later binds. Each search bean is
 * copied into an ExerciseBean and handed, with the search keyword, to a new ExerciseHolder wrapped
 * around the slot.
 */
package com.selsario.digit.holder

import android.view.View
import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.exercise.adapter.ExerciseHolder
import com.selrenix.exercise.bean.ExerciseBean

class SearchExerciseHolder(itemView: View) : BaseSearchHolder(itemView) {

    override fun onBindData(model: SearchModel?) {
        // On the first bind the include fields may still be null, because only the stubs exist
        // until they are inflated.
        Tools.Views.hideView(include1, include2, include3)
        if (model == null) {
            return
        }
        val beans = model.beans ?: return
        for ((viewIndex, s) in beans.withIndex()) {
            val bean = ExerciseBean()
            bean.id = Tools.Strings.toInt(s.id)
            bean.aid = bean.id
            bean.title = s.title
            bean.created_at = s.created_at
            bean.relativeTime = s.relativeTime
            bean.tags = s.tags
            bean.cover = s.cover
            bean.liketimes = s.liketimes
            bean.is_like = s.is_like
            bean.status = s.status
            bean.category_id = s.category_id
            bean.commentnum = s.commentnum
            bean.digest = s.digest
            bean.start_time = s.start_time
            bean.end_time = s.end_time
            bean.is_focus = s.is_focus
            bean.url = s.url
            when (viewIndex) {
                0 -> if (include1 == null) {
                    // A ViewStub can be inflated only once, so storing the result sends the next
                    // bind to the else branch instead of inflating again. If both the include and
                    // its stub are null, the slot stays null and dispose throws on view!!.
                    include1 = viewStub1?.inflate()
                    dispose(include1, bean, model.searchKey())
                } else {
                    dispose(include1, bean, model.searchKey())
                }
                1 -> if (include2 == null) {
                    include2 = viewStub2?.inflate()
                    dispose(include2, bean, model.searchKey())
                } else {
                    dispose(include2, bean, model.searchKey())
                }
                2 -> if (include3 == null) {
                    include3 = viewStub3?.inflate()
                    dispose(include3, bean, model.searchKey())
                } else {
                    dispose(include3, bean, model.searchKey())
                }
            }
        }
    }

    override fun routeIndex() = 10

    private fun dispose(view: View?, bean: ExerciseBean, keyword: String) {
        Tools.Views.showView(view)
        ExerciseHolder(view!!).apply {
            setKeyword(keyword)
            onBindData(bean)
        }
    }
}
