/*
 * Wraps the views of a review detail screen so the screen can fill them in. The constructor looks
 * up every view by id in the given activity. `initView` then sets up two comment lists, one for
 * new comments and one for hot comments. `setHeaders` fills one avatar slot from a list of
 * authors. The activity's layout must already be set before construction, because the lookups only
 * read views that are already inflated.
 */
package com.selrenix.remark.uiholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.base.AdapterUtils
import com.app.base.bean.AuthorInfo
import com.app.base.indicator.CircleIndicator
import com.app.base.router.GoRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.common.bean.TagsBean
import com.selrenix.commonview.flow.FlowView
import com.selrenix.commonview.view.CheckView
import com.selrenix.commonview.view.GradeView
import com.selrenix.commonview.view.LikeView
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.SelrenixTypes
import com.selrenix.remark.R
import com.evil.recycler.helper.RecyclerHelper

/**
 * Holds no data of its own beyond view references and the two adapters, which the screen feeds
 * with comments elsewhere.
 */
class RemarkDetailViewHolder(val activity: Activity) {
    var ivHead: ImageView? = null
    var ivFlag: ImageView? = null
    var tvUsername: TextView? = null
    var tvTimeLabel: TextView? = null
    var tvLocation: TextView? = null
    var tvFollow: TextView? = null
    var viewPager: ViewPager? = null
    var indicator: CircleIndicator? = null
    var layoutImage: View? = null
    var layoutProduct: View? = null
    var layoutGrade: View? = null
    var gradeView: GradeView? = null
    var tvContent: TextView? = null
    var ivProductPic: ImageView? = null
    var tvProductName: TextView? = null
    var gradeProductView: GradeView? = null
    var flowView: FlowView<TagsBean>? = null
    var cbLike: CheckView? = null
    var ivHeader0: ImageView? = null
    var ivHeader1: ImageView? = null
    var ivHeader2: ImageView? = null
    var ivHeader3: ImageView? = null
    var ivHeader4: ImageView? = null
    var tvHot: TextView? = null
    var recyclerViewHot: RecyclerView? = null
    var recyclerViewNew: RecyclerView? = null
    var smartRefreshLayout: BaseSmartRefreshLayout? = null
    var tvPl: TextView? = null
    var btPraise: LikeView? = null
    var tvComment: NumberView? = null
    var viewLoading: View? = null
    /**
     * Both adapters are built with the same review type; `mCommentAdapter` backs `recyclerViewNew`
     * and `mHotCommentAdapter` backs `recyclerViewHot`.
     */
    var mCommentAdapter = CommentAdapter(SelrenixTypes.REVIEW)
    var mHotCommentAdapter = CommentAdapter(SelrenixTypes.REVIEW)

    /**
     * `findViewById` returns null for an id missing from the current layout, which is why every
     * field is nullable and later calls go through `?.`.
     */
    init {
        ivHead = activity.findViewById(R.id.iv_head)
        ivFlag = activity.findViewById(R.id.iv_flag)
        tvUsername = activity.findViewById(R.id.tv_username)
        tvTimeLabel = activity.findViewById(R.id.tv_time_label)
        tvLocation = activity.findViewById(R.id.tv_location)
        tvFollow = activity.findViewById(R.id.tv_follow)
        viewPager = activity.findViewById(R.id.view_pager)
        indicator = activity.findViewById(R.id.indicator)
        layoutImage = activity.findViewById(R.id.layout_image)
        layoutProduct = activity.findViewById(R.id.layout_product)
        layoutGrade = activity.findViewById(R.id.layout_grade)
        gradeView = activity.findViewById(R.id.grade_view)
        tvContent = activity.findViewById(R.id.tv_content)
        ivProductPic = activity.findViewById(R.id.iv_product_pic)
        tvProductName = activity.findViewById(R.id.tv_product_name)
        gradeProductView = activity.findViewById(R.id.grade_product_view)
        flowView = activity.findViewById(R.id.flow_view)
        cbLike = activity.findViewById(R.id.cb_like)
        ivHeader0 = activity.findViewById(R.id.iv_header_0)
        ivHeader1 = activity.findViewById(R.id.iv_header_1)
        ivHeader2 = activity.findViewById(R.id.iv_header_2)
        ivHeader3 = activity.findViewById(R.id.iv_header_3)
        ivHeader4 = activity.findViewById(R.id.iv_header_4)
        tvHot = activity.findViewById(R.id.tv_hot)
        recyclerViewHot = activity.findViewById(R.id.recycler_view_hot)
        recyclerViewNew = activity.findViewById(R.id.recycler_view_new)
        smartRefreshLayout = activity.findViewById(R.id.smart_refresh_layout)
        tvPl = activity.findViewById(R.id.tv_pl)
        btPraise = activity.findViewById(R.id.bt_praise)
        tvComment = activity.findViewById(R.id.tv_comment)
        viewLoading = activity.findViewById(R.id.layout_loading)
    }


    /**
     * Must run after construction, since it configures the recycler views the init block looked
     * up; a null `recyclerViewNew` or `recyclerViewHot` is handed to `RecyclerHelper` as is.
     */
    fun initView(activity: Activity) {
        btPraise?.setClickWithToggle(false)
        // The 18 dp spacing is converted once and shared by both lists, so new and hot comments
        // get the same insets.
        var dp2px = AdapterUtils.dp2px(activity, 18f)
        RecyclerHelper.with(recyclerViewNew).linearManager()
                .addCommonDecoration()
                .space(0, dp2px, dp2px, 0)
                .animation()
                .nestedScroll(false)
                .adapter(mCommentAdapter).init()
        // Only the new-comments list gets an empty placeholder; the hot list is built the same way
        // but has none.
        mCommentAdapter.setEmptyView(recyclerViewNew, R.layout.empty_comment_holder)
        mCommentAdapter.showDefaultView()
        RecyclerHelper.with(recyclerViewHot).linearManager()
                .addCommonDecoration()
                .space(0, dp2px, dp2px, 0)
                .animation()
                .nestedScroll(false)
                .adapter(mHotCommentAdapter).init()
    }

    /**
     * Fills the avatar slot at `index`. For a list of three authors, indexes 0 to 2 show an
     * avatar, while index 3 or higher, or a null list, hides the slot.
     */
    fun setHeaders(activity: Activity, list: List<AuthorInfo>?, view: ImageView?, index: Int) {

        // Show the avatar slot only when an author exists at this index
        if ((list?.size ?: 0) > index) {
            Tools.Views.showView(view)
            // `list` cannot be null here, because a null list counts as size 0 and fails the check
            // above.
            val info = list?.get(index)
            GlideUtils.loadUserHeader(activity, info?.avatar_path, view)
            view?.setOnClickListener {
                GoRouter.lookUser(info?.id)
            }
        } else {
            // Invisible rather than gone, so the hidden slot still takes up its space and the
            // other avatars keep their positions.
            Tools.Views.invisibleView(view)
            // Installs an empty listener to overwrite any earlier one. Without this, a slot reused
            // after a shorter list would still open the profile of the author it showed before.
            view?.setOnClickListener {

            }
        }
    }
}
