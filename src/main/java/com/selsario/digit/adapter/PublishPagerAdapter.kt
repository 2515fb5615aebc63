/*
 * Provides the pages of a publish screen. The tab count is four or five depending on isVideo. Each
 * page fragment is created through ARouter from pathList, and each tab shows a SelectTextView
 * whose size, font and colour follow its selection state. Only the first route receives the tagId
 * and tagName arguments.
 */
package com.selsario.digit.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.router.FontRouter
import com.app.base.view.SelectTextView
import com.app.tool.Tools
import com.selsario.digit.R
import com.skin.libs.SkinManager

class PublishPagerAdapter(
    fragmentManager: FragmentManager,
    private val isVideo: Boolean,
    private val tagId: Int,
    private val tagName: String
) : CacheFragmentPagerAdapter(fragmentManager) {

    private val title1 = listOf("动态", "文章", "壁纸", "闲置")

    private val title2 = listOf("动态", "文章", "壁纸", "闲置", "视频")

    private val pathList = listOf(
        "/interest/InterestPublish2Fragment",
        "/article/ArticleEditFragment",
        "/whaleimage/EditPictureFragment",
        "/idle/PublishDetailsFragment",
        "/video/PublishVideoFragment",
    )


    override fun getCount(): Int {
        // pathList always has five entries. With isVideo false only the first four are reachable,
        // so the video route is never built.
        return if (isVideo) title2.size else title1.size
    }

    override fun createFragmentForPage(position: Int): Fragment {
        val path = pathList[position]
        val postCard = ARouter.getInstance().build(path)
        if (path == "/interest/InterestPublish2Fragment") {
            // A tagId of 0 or below sends no tag arguments, so the page opens without a preset
            // tag.
            if (tagId > 0) {
                postCard.withInt("tagId", tagId).withString("tagName", tagName)
            }
        }
        return postCard.navigation() as Fragment
    }


    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val root = View.inflate(container.context, R.layout.home_tab_indicator, null)
        // The view is inflated without a parent, so the layout params are set here to fill the
        // tab's width.
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view: SelectTextView = root.findViewById(R.id.tv_title)
        view.setOnSelectStateChangeListener { selectView, isSelect ->
            FontRouter.changeFont(selectView, isSelect)
            // Selected text is 20sp in the full skin colour. Unselected text is 18sp at 70% alpha
            // of that same colour.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelect) 20f else 18f)
            val color = SkinManager.getInstance().getColor(R.color.color0F2540)
            val alphaColor = Tools.Color.setColorAlpha(color, 0.7f)
            view.setTextColor(if (isSelect) color else alphaColor)
        }
        // This is the starting size before any selection callback fires.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        view.text = if (isVideo) title2[position] else title1[position]
        return root
    }
}
