/*
 * Shows a list of image URLs in a full-screen pager, lets the user delete images and pick one as
 * cover, and reports the outcome when the screen closes. initData builds URLModel entries from
 * mList. updateUI rebinds the adapter to the entries not marked removed. The click handler and the
 * page listener keep mPosition, mCoverPosition and the title in step with the pager. Every finish
 * goes through toResult, which sends the remaining URLs, the cover index and the deleted URLs both
 * as the activity result and as an EventBus event.
 */
package com.selrenix.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.intface.IActivityInitWithBack
import com.app.base.intface.IFullScreen
import com.app.base.ui.BaseActivity
import com.app.base.utils.GlideUtils
import com.app.lib.impl.OnPageChangeListenerImpl
import com.app.lib.viewpager.ViewPagerAdapter
import com.app.lib.viewpager.ViewPagerViewHolder
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.bean.ImageResultEvent
import com.github.chrisbanes.photoview.PhotoView
import org.greenrobot.eventbus.EventBus

class ImageManagerActivity : BaseActivity(), IFullScreen, IActivityInitWithBack {

    /**
     * Keeps every original entry, because deletion only sets removed; this is why toResult can
     * still report original indices in deletePositions.
     */
    private lateinit var mURLs: List<URLModel>

    /**
     * JvmField lets the route injector assign mList, hasDelete and mPosition directly.
     */
    @JvmField
    var mList: ArrayList<String>? = null
    @JvmField
    var hasDelete = true
    @JvmField
    var mPosition = 0
    /**
     * An index into the entries that are not removed, not into mURLs.
     */
    private var mCoverPosition = 0
    private var hasCover = false
    /**
     * URLs deleted in this session, in deletion order; returned under DELETE_ID_ARRAY.
     */
    private var mDeleteIds = ArrayList<String>()
    private var mViewPager: ViewPager? = null
    private var mToolbar: View? = null
    private var mTvTitle: TextView? = null
    private var mTvSetCover: TextView? = null
    private var mIvDelete: ImageView? = null
    private val imageAdapter = ImageAdapter()
    override fun contentLayoutRes(): Int {
        return R.layout.activity_image_manager
    }

    override fun initView() {
        mViewPager = findViewById(R.id.view_pager)
        mToolbar = findViewById(R.id.toolbar)
        (mToolbar?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = AdapterUtils.getStatusBarHeight()
        mTvTitle = findViewById(R.id.tv_title)
        mTvSetCover = findViewById(R.id.tv_set_cover)
        mIvDelete = findViewById(R.id.iv_delete)
        // hasDelete defaults to true, so the delete button shows unless a route passes hasDelete
        // false.
        if (hasDelete) {
            Tools.Views.showView(mIvDelete)
        } else {
            Tools.Views.hideView(mIvDelete)
        }
    }

    override fun initEvent() {
        mTvSetCover!!.setOnClickListener(this)
        mIvDelete!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_set_cover -> {
                mTvSetCover!!.visibility = View.GONE
                // The index is in the filtered list; finish then runs toResult, which returns it
                // as the cover position.
                mCoverPosition = mViewPager!!.currentItem
                finish()
            }
            R.id.iv_delete -> {
                // updateUI gives the pager this same filtered list, so currentItem maps to the
                // image on screen.
                val list = mURLs.filter { !it.removed }
                val index = mViewPager!!.currentItem
                val model = list[index]
                model.removed = true
                // Keeps the cover on the same image: with cover 2, deleting index 0 moves the
                // cover to 1. Deleting the cover itself falls back to 0, and later indices leave
                // it unchanged.
                if (index < mCoverPosition) {
                    mCoverPosition--
                } else if (index == mCoverPosition) {
                    mCoverPosition = 0
                }
                mDeleteIds.add(model.url)
                // list was taken before the removal, so size 1 means the last image was just
                // deleted; closing then returns an empty list.
                if (list.size == 1) {
                    finish()
                } else {
                    updateUI()
                }
            }
        }
    }

    private fun updateUI(){
        imageAdapter.dataList = mURLs.filter { !it.removed }
        // Clamps after the last page is deleted: with 3 images at position 2, deleting leaves
        // count 2 and mPosition 1. An empty list gives count 0, mPosition -1 and the title "0/0".
        if (mPosition >= imageAdapter.count) {
            mPosition = imageAdapter.count - 1
        }
        // Only hides the button; showing it again is left to onPageSelected, which checks
        // hasCover.
        if (mPosition == mCoverPosition) {
            mTvSetCover!!.visibility = View.GONE
        }
        mTvTitle!!.text = (mPosition + 1).toString() + "/" + imageAdapter.count
        imageAdapter.notifyDataSetChanged()
        mViewPager!!.currentItem = mPosition
    }

    override fun initData() {
        // A launch by route sets mList through the injector and does not use this key, so it skips
        // this block and leaves hasCover false.
        if (intent != null && intent.hasExtra(REQUEST_CODE_STRING_ARRAY_LIST)) {
            mList = intent.getStringArrayListExtra(REQUEST_CODE_STRING_ARRAY_LIST)
            mPosition = intent.getIntExtra("ImagePositionExtra", 0)
            mCoverPosition = intent.getIntExtra(COVER_POSITION_EXTRA_NAME, 0)
            // Cover selection is turned off when the key is present at all.
            hasCover = !intent.hasExtra(NO_COVER_EXTRA_NAME)
            mTvSetCover?.visibility = if (hasCover) View.VISIBLE else View.GONE
        } else {
            mTvSetCover?.visibility = View.GONE
        }
        mURLs = mList?.map { URLModel(it) }?.toMutableList() ?: mutableListOf()
        // The adapter is attached before updateUI, so notifyDataSetChanged and currentItem act on
        // it; the first title comes from updateUI, not the listener.
        mViewPager!!.adapter = imageAdapter
        updateUI()
        mViewPager!!.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) {
                mPosition = position
                mTvTitle!!.text = (position + 1).toString() + "/" + imageAdapter.count
                // Hides the button on the current cover page and shows it on other pages only when
                // cover selection is allowed.
                if (mCoverPosition == position) {
                    mTvSetCover!!.visibility = View.GONE
                } else if (hasCover) {
                    mTvSetCover!!.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun toResult() {
        // Wrapped in ArrayList so it goes into the intent as a serializable list.
        val list = ArrayList(mURLs.filter { !it.removed }.map { it.url })
        val data = Intent()
        data.putExtra(REQUEST_CODE_STRING_ARRAY_LIST, list)
        data.putExtra(COVER_POSITION_EXTRA_NAME, mCoverPosition)
        data.putExtra(DELETE_ID_ARRAY, mDeleteIds)
        setResult(Activity.RESULT_OK, data)
        val resultEvent = ImageResultEvent()
        // Original indices of removed entries: for [a, b, c] with b deleted, list is [a, c] and
        // deletePositions is [1].
        resultEvent.deletePositions = mURLs.withIndex().filter { (_,k) -> k.removed }.map { it.index }
        resultEvent.setmList(list)
        resultEvent.setmDeleteIds(mDeleteIds)
        EventBus.getDefault().post(resultEvent)
    }

    override fun onBackId(): Int {
        return R.id.iv_return
    }

    override fun finish() {
        // Every close path passes through here: back, set cover, a tap on a photo, or deleting the
        // last image. So the result is set and the event is posted each time.
        toResult()
        super.finish()
    }

    private inner class ImageAdapter : ViewPagerAdapter<URLModel, ViewHolder>() {
        override fun createViewHolder(container: ViewGroup, data: URLModel?, position: Int): ViewHolder {
            val view =  LayoutInflater.from(container.context)
                .inflate(R.layout.item_image_view_pager, container, false)
            return ViewHolder(view)
        }
    }

    /**
     * removed marks a deletion without changing positions in mURLs.
     */
    private data class URLModel(val url:String,var removed:Boolean = false)

    private inner class ViewHolder(viewItem: View) : ViewPagerViewHolder<URLModel>(viewItem) {

        var photoView: PhotoView? = null

        override fun findViewById(rootView: View) {
            // The cast throws if drag_photo_view is not a PhotoView.
            photoView = rootView.findViewById<View>(R.id.drag_photo_view) as PhotoView
        }

        override fun initData(model: URLModel, position: Int) {
            // A tap on the photo or outside it closes the screen, which also delivers the results.
            GlideUtils.loadWithDefault(model.url, this.photoView)
            photoView?.setOnOutsidePhotoTapListener {
                finish()
            }
            photoView?.setOnClickListener {
                finish()
            }
        }
    }

    companion object {
        const val REQUEST_CODE_STRING_ARRAY_LIST = "ImageBroExtra"
        const val COVER_POSITION_EXTRA_NAME = "CoverPositionExtra"
        const val NO_COVER_EXTRA_NAME = "NoCoverExtra" //值无意义
        const val DELETE_ID_ARRAY = "DeleteIdExtra"

        /**
         * @param coverPosition 原始状态下封面的位置
         */
        fun openImageBrowse(context: Context, list: List<String>, position: Int, coverPosition: Int) {
            // context is cast to Activity, so a non-Activity context throws ClassCastException; 18
            // is the request code the caller gets back.
            val intent = Intent(context, ImageManagerActivity::class.java)
                .putStringArrayListExtra(REQUEST_CODE_STRING_ARRAY_LIST, ArrayList(list))
                .putExtra("ImagePositionExtra", position)
                .putExtra(COVER_POSITION_EXTRA_NAME, coverPosition)
            (context as Activity).startActivityForResult(intent, 18)
        }

        fun openImageBrowseNoCover(context: Context, list: List<String>, position: Int) {
            // Activity callers get a launch that returns a result, with cover selection off. Other
            // contexts are routed by path, using extras the injector reads; they get no activity
            // result, only the EventBus event.
            if (context is Activity) {
                val intent = Intent(context, ImageManagerActivity::class.java)
                    .putStringArrayListExtra(REQUEST_CODE_STRING_ARRAY_LIST, ArrayList(list))
                    .putExtra("ImagePositionExtra", position)
                    .putExtra(NO_COVER_EXTRA_NAME, "0")
                context.startActivityForResult(intent, 18)
            } else {
                ARouter.getInstance()
                        .build("/common/ImageManagerActivity")
                        .withStringArrayList("mList", ArrayList(list))
                        .withInt("mPosition", position)
                        .navigation()
            }
        }
    }
}
