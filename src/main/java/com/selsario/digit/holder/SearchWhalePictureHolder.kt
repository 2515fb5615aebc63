/*
 * Binds a search result's picture beans into up to four slots that are inflated lazily. onBindData
 * hides every slot and converts each SearchModel bean into a PictureItemsBean with an
 * AttachmentBean. It inflates a slot's ViewStub on first use, then shows the slot and hands the
 * bean to a new WhalePictureHolder. This class adds the fourth slot's stub and view in initView.
 */
package com.selsario.digit.holder

import android.view.View
import android.view.ViewStub
import com.app.tool.Tools
import com.selsario.digit.R
import com.selrenix.common.bean.AttachmentBean
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.common.bean.SearchModel
import com.selrenix.common.bean.TypeBean

class SearchWhalePictureHolder(itemView: View) : BaseSearchHolder(itemView) {

    var viewStub4: ViewStub? = null

    var include4: View? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        // If the include view is already in the layout, include4 is set here and its stub is never
        // inflated later.
        include4 = rootView.findViewById(R.id.view_include4) as View?
        viewStub4 = rootView.findViewById(R.id.view_stub4) as ViewStub?
    }

    override fun onBindData(data: SearchModel?) {
        // Hiding all four first keeps slots from an earlier bind with more beans hidden when this
        // bind has fewer. A null data or an empty beans list leaves all four hidden.
        Tools.Views.hideView(include1, include2, include3, include4)
        data?.beans?.forEachIndexed { index, bean ->
            val pictureItemsBean = PictureItemsBean().also {
                // aid mirrors this id; WhalePictureHolder later routes with id under the extra key
                // aid.
                it.id = Tools.Strings.toInt(bean.id)
                it.aid = it.id
                it.content = bean.content
                it.location = bean.location
                it.created_at = bean.created_at
                it.liketimes = bean.liketimes
                it.is_like = bean.is_like
                it.status = bean.status
                it.category_id = bean.category_id
                it.commentnum = bean.commentnum
                it.digest = bean.digest
                it.pic_num = bean.pic_num
                it.author = bean.author
                // Only the first tag becomes the type; with no tags, type keeps whatever
                // PictureItemsBean starts with.
                if (!bean.tags.isNullOrEmpty()) {
                    bean.tags?.firstOrNull()?.let { tag ->
                        it.type = TypeBean().apply {
                            cate_name = tag.title
                            id = tag.id
                            tag_id = tag.catalog_id
                        }
                    }
                }
                it.start_time = bean.start_time
                it.end_time = bean.end_time
                it.is_focus = bean.is_focus
            }
            val attachmentBean = AttachmentBean().also {
                it.height = bean.height
                it.width = bean.width
                it.pic_url = bean.cover
            }
            pictureItemsBean.attachment = attachmentBean

            // Only indexes 0 to 3 get a slot, so a bean above 3 is built but never shown.
            when (index) {
                0 -> {
                    if (include1 == null) {
                        // The inflated view is cached in include1, so later binds reuse it rather
                        // than inflating again; a null stub leaves include1 null.
                        include1 = viewStub1?.inflate()
                    }
                    dispose(include1, pictureItemsBean)
                }
                1 -> {
                    if (include2 == null) {
                        include2 = viewStub2?.inflate()
                    }
                    dispose(include2, pictureItemsBean)
                }
                2 -> {
                    if (include3 == null) {
                        include3 = viewStub3?.inflate()
                    }
                    dispose(include3, pictureItemsBean)

                }
                3 -> {
                    if (include4 == null) {
                        include4 = viewStub4?.inflate()
                    }
                    dispose(include4, pictureItemsBean)

                }
            }
        }
    }

    /**
     * A new WhalePictureHolder is built for the slot view on every bind, after the slot is made
     * visible.
     */
    private fun dispose(view: View?, bean: PictureItemsBean) {
        Tools.Views.showView(view)
        WhalePictureHolder(view).onBindData(bean)
    }

    override fun routeIndex(): Int {
        return 7
    }
}
