/*
 * Collects a review as a quality score, free text, pictures and tags, and keeps it in a locally
 * stored RemarkDraft while the user edits. In new mode, initView loads the last draft whose aid is
 * the host RemarkEditActivity's productId and whose type is 1, or creates an unsaved one. The text
 * watcher, the score listener, the picture callback and the tag result each write into that draft
 * and save it. In update mode no draft is loaded, so those saves do nothing. Instead setUpdate
 * supplies existing values, either directly to the views or through fields that initView applies
 * later.
 */
package com.selrenix.remark.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IFragmentInit
import com.app.base.intface.TMethodCallback
import com.app.base.ui.BaseFragment
import com.app.lib.gson.GsonUtils
import com.app.lib.impl.TextWatcherImpl
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import com.selrenix.common.adapter.AddNetImageAdapter
import com.selrenix.common.addimage.AddImageModel
import com.selrenix.common.bean.AddImageBean
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.bean.TagsBean
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.commonview.view.DispatchNestedScrollView
import com.selrenix.commonview.view.DispatchViewPager
import com.selrenix.commonview.view.QualityView
import com.selrenix.network.SelrenixType
import com.selrenix.remark.R
import com.selrenix.remark.activity.RemarkEditActivity
import com.selrenix.remark.activity.RemarkSelectTagActivity
import com.selrenix.remark.bean.RemarkDraft
import com.selrenix.remark.event.EditChangeEvent
import com.evil.recycler.helper.RecyclerHelper
import com.google.gson.reflect.TypeToken
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus

/**
 * Also receives press and release callbacks from QualityView so that scrolling can be paused while
 * a rating is dragged.
 */
class RemarkEditOwnFragment : BaseFragment(), QualityView.OnScrollChangeListener, IFragmentInit {
    var mAddImageAdapter: AddNetImageAdapter? = null
    private var mIvSynchronization: ImageView? = null
    private var mRlSynchronization: RelativeLayout? = null
    private var mDispatchViewPager: DispatchViewPager? = null
    private var mNestedScrollView: DispatchNestedScrollView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mEtInput: EditText? = null
    private var mTvQuality: TextView? = null
    private var mQualityView: QualityView? = null
    private var mIdFlowLayout: TagFlowLayout? = null
    private var mTvApprise: TextView? = null
    /**
     * Tag ids joined by commas, for example ids 3 and 7 give "3,7"; it is empty after the tag
     * result comes back without data.
     */
    var selectTagId: String? = null
    /**
     * score, content and isUpdate are kept so that a setUpdate call made before the views exist is
     * still applied in initView.
     */
    private var score = 0
    private var content = ""
    private var isUpdate = false
    private var updateImages: List<ImagePath>? = null
    var aid = 0
    var productId = 0
    /**
     * Null in update mode and before initView, so every drafts?.save() is skipped then.
     */
    var drafts: RemarkDraft? = null
    /**
     * Only changes the check icon here; other code reads it through the public property.
     */
    var isSynchronization = true
    var selectList: ArrayList<TagsBean>? = null
    //外面调用这个方法来设置商品id
    fun setProductIds(mProductId: Int) {
        // If the adapter does not exist yet, initView copies productId into it when it is created.
        productId = mProductId
        mAddImageAdapter?.reviewId = productId
    }

    override fun initView(rootView: View) {
        // Keeps a list that setUpdate may already have filled before the view existed.
        selectList = selectList ?: ArrayList()
        mTvQuality = rootView.findViewById(R.id.tv_quality)
        mQualityView = rootView.findViewById(R.id.quality_view)
        mTvApprise = rootView.findViewById(R.id.tv_apprise)
        mEtInput = rootView.findViewById(R.id.et_input)
        mIdFlowLayout = rootView.findViewById(R.id.id_flowlayout)
        mRecyclerView = rootView.findViewById(R.id.recycler_view)
        mIvSynchronization = rootView.findViewById(R.id.iv_synchronized)
        mRlSynchronization = rootView.findViewById(R.id.rl_synchronization)
        mNestedScrollView = rootView.findViewById(R.id.nested_scroll_view)
        // 10dp converted to pixels, used as the gap between cells in the four-column picture grid.
        var itemWdith = dp2px(10f)
        mAddImageAdapter = AddNetImageAdapter(SelrenixType.REVIEW)
        mAddImageAdapter!!.reviewId = productId
        // Each picture change replaces the draft's whole pic list with the picked paths and saves
        // it.
        mAddImageAdapter?.selectPicture = TMethodCallback { list ->
            drafts?.run {
                val paths = ArrayList<String>()
                list?.forEach { paths.add(it.path) }
                pic = paths
                save()
            }
        }
        RecyclerHelper.with(mRecyclerView)
                .gridManager()
                .spanCount(4)
                .addCommonDecoration()
                .space(itemWdith)
                .adapter(mAddImageAdapter!!)
                .init()
        if (isUpdate) {
            mTvQuality?.visibility = View.VISIBLE
            mTvApprise?.visibility = View.GONE
            mQualityView?.setQuality(score)
            mEtInput?.setText(content)
            mAddImageAdapter?.addHttpImage(updateImages)
        } else {
            mTvQuality?.visibility = View.GONE
            mTvApprise?.visibility = View.VISIBLE

            // The cast requires the host to be RemarkEditActivity; the lookup uses the activity's
            // productId, not this fragment's field.
            drafts = RxLitePal.andWhere("aid", Condition.equalTo)
                    .addWhereValue((activity as RemarkEditActivity).productId)
                    .andWhere("type", Condition.equalTo)
                    .addWhereValue(1)
                    .asWhere()
                    .findLast(RemarkDraft::class.java)
        }
        // Inside run, score, content, id, pic and tag are the draft's properties. The elvis branch
        // runs only when drafts is null, because run ends with post(), which returns Unit.
        drafts?.run {
            val listType = object : TypeToken<ArrayList<TagsBean>>() {
            }.type
            // tag holds the selected tags as JSON. A null parse result or an empty list both show
            // the "add tag" placeholder.
            GsonUtils.getGson().fromJson<ArrayList<TagsBean>>(tag, listType)?.run {
                if (size > 0) {
                    selectList = this
                    val stringBuilder = StringBuilder()
                    selectList?.forEach {
                        stringBuilder.append(it.id).append(",")
                    }
                    // size > 0 guarantees at least one trailing comma, so removing the last
                    // character is always valid.
                    stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                    selectTagId = stringBuilder.toString()
                    mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, selectList)
                } else {
                    addTagBean()
                }
            } ?: addTagBean()
            // The three adapter lists are reset together and each path then adds one entry to
            // each, which keeps them the same length and order.
            mAddImageAdapter?.clear()
            mAddImageAdapter?.addNetImages = ArrayList()
            mAddImageAdapter?.mOrgPathList = ArrayList()
            pic?.run {
                forEach {
                    val addImageBean = AddImageBean(it)
                    mAddImageAdapter?.addData(addImageBean)

                    val addImageModel = AddImageModel(it)
                    mAddImageAdapter?.addNetImages?.add(addImageModel)
                    mAddImageAdapter?.mOrgPathList?.add(it)
                }
            }
            mAddImageAdapter?.notifyDataSetChanged()
            mQualityView?.setQuality(score)
            mEtInput?.setText(content)
            // Sets the draft's own id field; the Fragment's id is read-only and is not the target
            // here.
            id = 0
            // Reports the restored draft as a change, just as a score edit does.
            EventBus.getDefault().post(EditChangeEvent(true))
        } ?: if (!isUpdate) {
            drafts = RemarkDraft().apply {
                aid = (activity as RemarkEditActivity).productId
                type = 1
            }
            addTagBean()
        } else if (!selectList.isNullOrEmpty()) {
            mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, selectList)
        } else {
            addTagBean()
        }
        // Any tag click, including the placeholder, opens the picker with the current list; the
        // result arrives under request code 2098.
        mIdFlowLayout?.setOnTagClickListener { view, position, parent ->
            intent(RemarkSelectTagActivity::class.java)
                    .putParcelableArrayListExtra("data", selectList)
                    .putExtra("id", productId)
                    .startActivityForResult(2098)
            true
        }
    }

    //添加选择标签的按钮，占一个位置
    private fun addTagBean() {
        val addTagBean = TagsBean()
        addTagBean.title = "添加标签"
        // The id -1 marks the entry as the placeholder rather than a real tag.
        addTagBean.id = -1
        val list = ArrayList<TagsBean>()
        list.add(addTagBean)
        mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, list)
    }

    val editString: String
        get() = mEtInput?.text.toString()

    override fun initEvent() {
        // Every edit rewrites content and saves the whole draft.
        mEtInput?.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(editable: Editable) {
                drafts?.content = editable.toString()
                drafts?.save()
            }
        })
        mQualityView?.setChangeListener(this)
        setOnClick(mRlSynchronization)
    }

    override fun initData() {
        initSynchronizationView()
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_remark_edit_own
    }

    /**
     * Records the score in the draft and in the score field, then picks a label; values outside
     * 0..5 get the same label as 5.
     */
    override fun change(quality: Int) {
        drafts?.score = quality
        drafts?.save()
        score = quality
        when (quality) {
            0 -> mTvQuality?.text = "损坏"
            1 -> mTvQuality?.text = "差"
            2 -> mTvQuality?.text = "普通"
            3 -> mTvQuality?.text = "一般"
            4 -> mTvQuality?.text = "良好"
            5 -> mTvQuality?.text = "极好"
            else -> mTvQuality?.text = "极好"
        }
        EventBus.getDefault().post(EditChangeEvent(true))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.rl_synchronization -> {
                isSynchronization = !isSynchronization
                initSynchronizationView()
            }
            else -> {
            }
        }
    }

    private fun initSynchronizationView() {
        if (isSynchronization) {
            mIvSynchronization?.setImageResource(R.drawable.editor_done_icon)
        } else {
            // Resource 0 clears the icon, so an unchecked state shows nothing.
            mIvSynchronization?.setImageResource(0)
        }
    }

    /**
     * While the rating view is pressed, setScanScroll(false) goes to both scrolling containers;
     * onUp turns it back on.
     */
    override fun onDown() {
        mDispatchViewPager?.setScanScroll(false)
        mNestedScrollView?.setScanScroll(false)
    }

    override fun onUp() {
        mDispatchViewPager?.setScanScroll(true)
        mNestedScrollView?.setScanScroll(true)
    }

    override fun onDestroyView() {
        // Only the pager reference is dropped; bindViewPager must be called again for a new view.
        mDispatchViewPager = null
        super.onDestroyView()
    }

    /**
     * Can run before initView, when the view fields are still null and only the stored fields take
     * effect. The score is truncated, so 4.7 becomes 4. Every spacing of the br tag becomes
     * "\r\n", so "a<br/>b" becomes "a\r\nb", and null content becomes "".
     */
    fun setUpdate(isUpdate: Boolean, score: Double, content: String?, images: List<ImagePath>?,tags:List<TagsBean>?) {
        this.isUpdate = isUpdate
        this.score = score.toInt()

        if (isUpdate) {
            mTvApprise?.visibility = View.GONE
            mQualityView?.setQuality(this.score)
            this.content = Tools.Strings.replaceAll(content, "<\\s?br\\s?\\/?>", "\r\n") ?: ""
            mEtInput?.setText(this.content)
            updateImages = images
            mAddImageAdapter?.clear()
            mAddImageAdapter?.addHttpImage(images)
        } else {
            mTvQuality?.visibility = View.GONE
            mTvApprise?.visibility = View.VISIBLE
        }
        // The tags are shown but not written to any draft. A non-empty list guarantees a trailing
        // comma for deleteCharAt.
        if (!Tools.Empty.isEmpty(tags)){
            selectList = Tools.Lists.convertToArrayList(tags)
            val stringBuilder = StringBuilder()
            selectList?.forEach {
                stringBuilder.append(it.id).append(",")
            }
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            selectTagId = stringBuilder.toString()
            mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, selectList)
        }

    }

    val scores: Int
        get() {
            // Reads the rating from the view, so it gives 0 before the views exist.
            return if (mQualityView != null) {
                mQualityView!!.quality
            } else 0
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The adapter sees every result first, so its picture requests are handled whatever
        // requestCode is.
        mAddImageAdapter?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2098 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.run {
                            // Data present: the returned list replaces the selection and is stored
                            // as JSON in the draft's tag.
                            selectList = getParcelableArrayListExtra("data")
                            val stringBuilder = StringBuilder()
                            selectList?.forEach {
                                stringBuilder.append(it.id).append(",")
                            }
                            // Drops the trailing comma left by the loop. An empty returned list
                            // leaves no trailing comma to delete.
                            if (stringBuilder.isNotEmpty()) stringBuilder.deleteCharAt(stringBuilder.length - 1)
                            drafts?.tag = GsonUtils.toJson(selectList)
                            selectTagId = stringBuilder.toString()
                            mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, selectList)
                        } ?: run {
                            selectList?.clear()
                            drafts?.tag = null
                            val addTagBean = TagsBean()
                            addTagBean.title = "添加标签"
                            addTagBean.id = -1
                            selectTagId = ""
                            mIdFlowLayout?.adapter = SelectTagsAdapter.addLable(context, listOf(addTagBean))
                        }
                        // One save covers both branches; it is skipped when there is no draft.
                        drafts?.save()
                    }
                }
            }
        }
    }

    fun bindViewPager(dispatchViewPager: DispatchViewPager) {
        // Stored so that onDown and onUp can pause and resume this pager's scrolling.
        mDispatchViewPager = dispatchViewPager
    }
}
