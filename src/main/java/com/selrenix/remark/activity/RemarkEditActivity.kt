/*
 * Hosts a two-page editor for writing or updating a product review: page 0 edits an "own" review
 * with score, tags and images, page 1 a "want" note with tags only. The extras injector fills the
 * public fields; when isUpdate is set, initData fetches the stored review and the Retrofit
 * onResponse pushes it into whichever fragment matches have. The confirm button builds a
 * CreateRemarkModel from the visible page's fragment, uploads images first on page 0, then runs
 * PublishRemarkApi, whose result or error returns to the onResponse(isMore, data) and onError
 * overloads. changePage and onEditChangeEvent keep the button's label and enabled state in line
 * with the page and the input.
 */
package com.selrenix.remark.activity

import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.app.base.bean.BaseResult
import com.app.base.db.ImageModel
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.ToastUtils
import com.app.base.view.SelectTextView
import com.app.dialoglib.RxProgressDialog
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.impl.OnPageChangeListenerImpl
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.app.lib.rxandroid.RxAndroid
import com.app.special.ClickButton
import com.selrenix.common.qiniu.UploadImageManager
import com.selrenix.common.upload.PostImageListener
import com.selrenix.commonview.view.DispatchViewPager
import com.selrenix.network.request.OkRequest
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.remark.R
import com.selrenix.remark.api.PublishRemarkApi
import com.selrenix.remark.api.RemarkApi
import com.selrenix.remark.bean.RemarkDraft
import com.selrenix.remark.bean.ReviewDetailBean
import com.selrenix.remark.event.EditChangeEvent
import com.selrenix.remark.event.VoteChangeEvent
import com.selrenix.remark.fragment.RemarkEditOwnFragment
import com.selrenix.remark.fragment.RemarkEditWantFragment
import com.selrenix.remark.model.CreateRemarkModel

import io.reactivex.ObservableEmitter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemarkEditActivity : ToolbarActivity(), IIndicatorPager, IEventBusInit,
    Callback<ReviewDetailBean>, OnResponseView<BaseResult<Any>>, OnErrorView {

    /**
     * Id of the review being edited; sent as remarkId only when isUpdate is set, and used as the
     * key of the detail request.
     */
    @JvmField
    var aid: Int = 0

    @JvmField
    var productId: Int = 0

    @JvmField
    var score: Double = 0.0

    @JvmField
    var isUpdate: Boolean = false

    /**
     * True when the review belongs on the first page; defaults to true, so a new review opens
     * there, and is overwritten from the server's have value once details load.
     */
    @JvmField
    var have = true

    /**
     * Initial review text, handed only to the fragment that matches have.
     */
    @JvmField
    var content: String? = null

    /**
     * Set in createIndicatorAdapter; until then it is null, which is why every access uses safe
     * calls.
     */
    private var mEditIndicatorAdapter: EditIndicatorAdapter? = null

    lateinit var mIndicator: FixedIndicatorView

    lateinit var mTvSure: ClickButton

    lateinit var mViewPager: DispatchViewPager

    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_edit
    }

    override fun initView() {
        mIndicator = findViewById(R.id.indicator)
        mTvSure = findViewById(R.id.tv_sure)
        mTvSure.setOnCanClickListener {
            // product_id is always set, and remarkId is added only when updating, which tells the
            // publish request to edit rather than create.
            val model = CreateRemarkModel()
            if (isUpdate) {
                model.product_id = productId
                model.remarkId = aid
            } else {
                model.product_id = productId
            }
            // Page 0 sends have = 1 with score, text, tags and images; page 1 sends have = 0
            // without score or images.
            if (mViewPager.currentItem == 0) {
                model.have = 1
                model.score = mEditIndicatorAdapter?.editorOwn?.scores ?: 0
                model.content = mEditIndicatorAdapter?.editorOwn?.editString
                model.tags_id = mEditIndicatorAdapter?.editorOwn?.selectTagId
                model.isUpdate = isUpdate
                // If the own fragment is missing, feed sync falls back to false here, while the
                // want branch below falls back to true.
                model.setSyncFeed(mEditIndicatorAdapter?.editorOwn?.isSynchronization ?: false)
                getProvider(RxProgressDialog::class)
                    .style2().message("正在发布点评")
                    .cancelable(false)
                    .show()
                // Upload the selected images first, then publish once they are done
                RxAndroid.createOnThread { emitter: ObservableEmitter<Int> ->
                    val editorOwn = mEditIndicatorAdapter?.editorOwn
                    val mAddImageAdapter = editorOwn?.mAddImageAdapter
                    val addNetImages = mAddImageAdapter?.addNetImages
                    // Only images in addNetImages are uploaded; with none, the emitter yields 0 at
                    // once so publishing goes ahead without imgs_url.
                    if (addNetImages != null && addNetImages.size > 0) {
                        UploadImageManager.with(addNetImages)
                            .setApiType(6)
                            .listener(object : PostImageListener {
                                override fun onSuccess(arr: String?, models: Array<ImageModel?>?) {
                                    // arr holds the uploaded images' result, stored on the model
                                    // before the value is emitted that lets publishing proceed.
                                    model.imgs_url = arr
                                    emitter.onNext(0)
                                    emitter.onComplete()
                                }

                                override fun onSuccess(index: Int, model: ImageModel?) {}
                                // On a failed image the stream completes without emitting, so the
                                // publish step is not reached; the dialog closes and changePage
                                // restores the button.
                                override fun onError(index: Int, message: String?) {
                                    getProvider(RxProgressDialog::class).dismiss()
                                    changePage(mViewPager.currentItem)
                                    emitter.onComplete()
                                    // index is zero-based, so index 2 is reported to the user as
                                    // the third image.
                                    ToastUtils.showShort("第${index + 1}张图片上传错误")
                                }

                            }).start()
                    } else {
                        emitter.onNext(0)
                        emitter.onComplete()
                    }
                }.subscribeWithError {
                    getProvider(PublishRemarkApi::class)
                        .setModel(model)
                        .execute()
                }
            } else {
                getProvider(RxProgressDialog::class)
                    .style2()
                    .message("正在发布点评")
                    .cancelable(false)
                    .show()
                model.have = 0
                model.content = mEditIndicatorAdapter?.editorWant?.getEditString()
                model.tags_id = mEditIndicatorAdapter?.editorWant?.selectTagId
                model.isUpdate = isUpdate
                model.setSyncFeed(mEditIndicatorAdapter?.editorWant?.isSynchronization ?: true)
                getProvider(PublishRemarkApi::class)
                    .setModel(model)
                    .execute()
            }
            // The listener returns false on both paths, after the upload or the request has
            // started.
            false
        }
        mViewPager = findViewById(R.id.view_pager)
        mViewPager.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) {
                changePage(position)
            }
        })
    }

    /**
     * Recomputes the confirm button for the given page. On page 0 the label reads "update" only
     * when editing an existing own review, and the button is enabled once there is text and
     * selectList is not empty. If the fragment is absent, selectList?.size is null, which passes
     * the != 0 test. On page 1 text is required only when updating an existing want note;
     * otherwise the button is always enabled.
     */
    internal fun changePage(position: Int) {
        if (position == 0) {
            if (isUpdate && have) {
                mTvSure.setText(R.string.update)
            } else {
                mTvSure.setText(R.string.sure)
            }
            mTvSure.setCanClick(
                !TextUtils.isEmpty(mEditIndicatorAdapter?.editorOwn?.editString)
                        && mEditIndicatorAdapter?.editorOwn?.selectList?.size != 0
            )
        } else {
            if (isUpdate && !have) {
                mTvSure.setText(R.string.update)
                mTvSure.setCanClick(!TextUtils.isEmpty(mEditIndicatorAdapter?.editorWant?.getEditString()))
            } else {
                mTvSure.setText(R.string.sure)
                mTvSure.setCanClick(true)
            }
        }
    }

    override fun bindIndicator(): FixedIndicatorView? {
        return mIndicator
    }

    override fun bindViewPager(): DispatchViewPager? {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter? {
        mEditIndicatorAdapter =
            EditIndicatorAdapter(supportFragmentManager)
        return mEditIndicatorAdapter as EditIndicatorAdapter
    }

    /**
     * Opens page 1 directly when the review is a want note.
     */
    override fun initData() {
        if (!have) {
            mViewPager.currentItem = 1
        }
        // Requests the stored review by aid; the answer arrives in the Retrofit onResponse. The
        // button is enabled straight away because an existing review already has content.
        if (isUpdate) {
            OkRequest.instance(RemarkApi::class.java)
                .getDetailBean(aid)
                .enqueue(this)
            mTvSure.setCanClick(true)
        }
        // Registers this activity as the response and error view, so publish results reach
        // onResponse(isMore, data) and onError.
        getProvider(PublishRemarkApi::class)
            .bindView(this).bindErrorView(this)
    }

    /**
     * Two-tab adapter: tab titles come from mTitle, and each page's fragment is kept in editorOwn
     * or editorWant so the activity can read its input.
     */
    private inner class EditIndicatorAdapter constructor(fragmentManager: FragmentManager) :
        IndicatorViewPager.IndicatorFragmentPagerAdapter(
            fragmentManager
        ) {
        var editorOwn: RemarkEditOwnFragment? = null
        var editorWant: RemarkEditWantFragment? = null
        val mTitle = intArrayOf(R.string.have, R.string.want)
        override fun getCount(): Int {
            return mTitle.size
        }

        /**
         * The passed convertView is ignored and a new tab view is inflated on every call.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val convertView = View.inflate(
                container.context,
                R.layout.item_indicator, null
            )
            val padding = dp2px(20f)
            // A 17 dp size is converted to pixels and then applied with COMPLEX_UNIT_PX, so the
            // text renders at 17 dp.
            val textSize = dp2px(17f)
            val user_name = convertView
                .findViewById<SelectTextView>(R.id.tv_title)
            user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            user_name.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
            user_name.setOnSelectStateChangeListener { view: TextView?, selected: Boolean ->
                FontRouter.changeFont(
                    selected,
                    view
                )
            }
            user_name.setText(mTitle[position])
            // The first title is right-aligned with right padding and the second is left-aligned
            // with left padding, so the two labels sit close together at the middle of the
            // indicator.
            if (position == 0) {
                user_name.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                user_name.setPadding(0, 0, padding, 0)
            } else {
                user_name.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                user_name.setPadding(padding, 0, 0, 0)
            }
            return convertView
        }

        /**
         * Each call creates a new fragment and overwrites the stored reference, so editorOwn and
         * editorWant point to the fragment most recently created. Only the fragment matching have
         * gets the intent's score and content; images and tags are passed as null here and arrive
         * later from the detail request.
         */
        override fun getFragmentForPage(position: Int): Fragment {
            return if (position == 0) {
                editorOwn =
                    RemarkEditOwnFragment()
                editorOwn?.aid = aid
                editorOwn?.setProductIds(productId)
                editorOwn?.bindViewPager(mViewPager)
                if (have) {
                    editorOwn?.setUpdate(isUpdate, score, content, null, null)
                }
                editorOwn!!
            } else {
                editorWant =
                    RemarkEditWantFragment()
                editorWant?.productId = productId
                if (!have) {
                    editorWant?.setUpdate(isUpdate, content, null)
                }
                editorWant!!
            }
        }
    }

    /**
     * Successful bodies overwrite score, have and content with server values, then fill the
     * matching fragment, including tags and, for own reviews, image URLs. Unsuccessful responses
     * and failures leave the editor unchanged.
     */
    override fun onResponse(call: Call<ReviewDetailBean?>, response: Response<ReviewDetailBean?>) {
        if (response.isSuccessful) {
            response.body()?.apply {
                this@RemarkEditActivity.score = this.score
                // Any non-zero have from the server counts as an own review.
                this@RemarkEditActivity.have = this.have != 0
                this@RemarkEditActivity.content = this.content
                if (!this@RemarkEditActivity.have) {
                    mEditIndicatorAdapter?.editorWant?.setUpdate(
                        this@RemarkEditActivity.isUpdate,
                        this@RemarkEditActivity.content,
                        this.tags
                    )
                } else {
                    mEditIndicatorAdapter?.editorOwn?.setUpdate(
                        this@RemarkEditActivity.isUpdate,
                        this@RemarkEditActivity.score,
                        this@RemarkEditActivity.content,
                        this.imgs_url,
                        this.tags
                    )
                }
            }

        }
    }

    override fun onFailure(call: Call<ReviewDetailBean?>, t: Throwable) {}

    /**
     * Applies the same page rules as changePage, but takes the has-input state from the event
     * rather than reading the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChangeEvent(event: EditChangeEvent) {
        if (mViewPager.currentItem == 0) {
            mTvSure.setCanClick(event.isEdit())
        } else {
            if (isUpdate && !have) {
                mTvSure.setCanClick(event.isEdit())
            } else {
                mTvSure.setCanClick(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to both fragments, since either one may have started the
        // request.
        mEditIndicatorAdapter?.editorOwn?.onActivityResult(requestCode, resultCode, data)
        mEditIndicatorAdapter?.editorWant?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs after a publish call returns. VoteChangeEvent carries true when the published review
     * came from page 0.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<Any>) {
        mTvSure.setCanClick(true)
        ToastUtils.showShort(data.message)
        EventBus.getDefault().post(VoteChangeEvent(mViewPager.currentItem == 0))
        if (data.isSuccess) {
            // Drafts are deleted where the aid column equals productId, so the draft saved for
            // this product is cleared after a successful publish.
            RxLitePal.where("aid", Condition.equalTo)
                .addWhereValue(productId)
                .asWhere()
                .delectAll(RemarkDraft::class.java)
            finish()
        } else {
            // When the server rejects the review, the activity stays open and the button is
            // recomputed from the current input.
            changePage(mViewPager.currentItem)
        }
        getProvider(RxProgressDialog::class).dismiss()
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String) {
        showToast(message)
        mTvSure.setCanClick(true)
        getProvider(RxProgressDialog::class).dismiss()
        // changePage runs after setCanClick(true), so the button ends in whatever state the page's
        // input allows.
        changePage(mViewPager.currentItem)
    }
}
