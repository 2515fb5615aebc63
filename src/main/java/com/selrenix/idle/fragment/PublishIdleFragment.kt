/*
 * A form fragment fills one shared PublishIdle model with text, a URL, images, a price, a
 * category, an address and an optional linked product. Four presenters and a
 * PublishInitListenerPresenter all edit that same model. They report back through the
 * IPublishIdleView callbacks, which update labels and the publish button. Every lazy view lookup
 * goes through requireView(), so initView, initEvent and initData only work once the fragment's
 * view exists. Product selection starts from onClick with request code 567, and its result comes
 * back through onActivityResult.
 */
package com.selrenix.idle.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.ui.BaseFragment
import com.app.special.ClickButton
import com.app.tool.Tools
import com.selrenix.common.addimage.AddImageAdapter
import com.selrenix.common.addimage.ImageDragHelperCallback
import com.selrenix.common.addimage.PicItemDecoration
import com.selrenix.common.dialog.SelectAreaDialog
import com.selrenix.idle.R
import com.selrenix.idle.bean.PublishIdle
import com.selrenix.idle.mvp.p.AddressPresenter
import com.selrenix.idle.mvp.p.ClassicPresenter
import com.selrenix.idle.mvp.p.InputPricePresenter
import com.selrenix.idle.mvp.p.PublishIdlePresenter
import com.selrenix.idle.mvp.p.PublishInitListenerPresenter
import com.selrenix.idle.mvp.v.IPublishIdleView
import com.selrenix.idle.view.ItemTextView
import com.selrenix.network.SelrenixType
import com.evil.recycler.helper.RecyclerHelper

class PublishIdleFragment : BaseFragment(), IFragmentInit, IPublishIdleView, IFragmentReturn {
    /**
     * Holds the picked images. It is handed out through imageAdapter() and also receives activity
     * results in onActivityResult.
     */
    private val imageAdapter: AddImageAdapter = AddImageAdapter(SelrenixType.SALE)
    /**
     * Each view is looked up on first access with requireView(). Touching one before the view is
     * created, or after it is destroyed, throws IllegalStateException.
     */
    private val vPublish: ClickButton by lazy { requireView().findViewById<ClickButton>(R.id.tv_next) }
    private val etInput: EditText by lazy { requireView().findViewById<EditText>(R.id.et_input) }
    private val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recycler_view) }
    private val tvAddress: TextView by lazy { requireView().findViewById<TextView>(R.id.tv_address) }
    private val tvAbout: TextView by lazy { requireView().findViewById<TextView>(R.id.tv_about) }
    private val ivClear: ImageView by lazy { requireView().findViewById<ImageView>(R.id.iv_clear) }
    private val tvPrice: ItemTextView by lazy { requireView().findViewById<ItemTextView>(R.id.tv_price) }
    private val tvClassic: ItemTextView by lazy { requireView().findViewById<ItemTextView>(R.id.tv_classic) }
    private val etUrl: EditText by lazy { requireView().findViewById<EditText>(R.id.et_url) }
    /**
     * This is the only model instance, and all presenters and onActivityResult write into it.
     * onPublishClickable and onReturn call save() on it.
     */
    private val publishModel: PublishIdle = PublishIdle()

    /**
     * The presenters are built when the fragment is constructed, but their init() is called only
     * from initData.
     */
    private val publishIdlePresenter: PublishIdlePresenter =
        PublishIdlePresenter(this, publishModel)
    private val inputPricePresenter: InputPricePresenter =
        InputPricePresenter(publishModel, this)
    private val classicPresenter: ClassicPresenter =
        ClassicPresenter(publishModel, this)
    private val addressPresenter: AddressPresenter =
        AddressPresenter(publishModel, this)

    @JvmField
    var json: String? = null

    override fun initView(rootView: View) {
        // Image cells are sized with AdapterUtils.percent(104f) and laid out three per row, with
        // dp2px(5f) spacing between them.
        imageAdapter.setImageWidthHeight(AdapterUtils.percent(104f))
        RecyclerHelper.with(recyclerView).gridManager()
                .spanCount(3).adapter(imageAdapter).init()
        recyclerView.addItemDecoration(PicItemDecoration(dp2px(5f)))

        ImageDragHelperCallback.addImageDragHelper(recyclerView, imageAdapter, activity, etInput)
    }

    override fun createViewRes(): Int {
        return R.layout.activity_publish_idle
    }

    override fun initEvent() {
        setOnClick(tvPrice, tvClassic, ivClear, tvAbout, tvAddress)

        // Publishing is handed to publishIdlePresenter. Whether the button can be clicked is set
        // in onPublishClickable.
        vPublish.setOnCanClickListener {
            publishIdlePresenter.publishIdle()
            false
        }
    }

    /**
     * This is paired with SelectAreaDialog.recycle() in onDestroy.
     */
    override fun onFragmentCreated() {
        SelectAreaDialog.initAddressInfo()
    }

    override fun initData() {
        // The chain attaches the content, URL and image listeners first and only then restores the
        // draft from json.
        PublishInitListenerPresenter(this, publishModel)
                .initContentEdit()
                .initUrlEdit()
                .initImageData()
                .initDraft(json)

        // These init calls run after the draft is loaded, so each presenter starts from the
        // restored publishModel.
        publishIdlePresenter.init()
        inputPricePresenter.init()
        classicPresenter.init()
        addressPresenter.init()

        // Keeps publishModel.cover in step with whichever image the adapter reports as the cover.
        imageAdapter.setOnCoverChangeListener { publishModel.cover = it }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_price) {
            inputPricePresenter.showDialog()
        } else if (v.id == R.id.tv_classic) {
            classicPresenter.selectClassic()
        } else if (v.id == R.id.tv_address) {
            addressPresenter.selectAddress()
        } else if (v.id == R.id.tv_about) {
            // A product_id above 0 means a product is already linked, so its id, title, score and
            // icon are passed to the selection screen. Zero or a negative id opens the screen with
            // no extras. Both branches use request code 567.
            val product = publishModel.product_id
            if (product > 0) {
                ARouter.getInstance()
                        .build("/remark/RelevanceProductActivity")
                        .withInt("productId", product)
                        .withString("productTitle", publishModel.product)
                        .withDouble("productScore", publishModel.productScore)
                        .withString("productIcon", publishModel.productCover)
                        .navigation(activity, 567)
            } else {
                ARouter.getInstance()
                        .build("/remark/RelevanceProductActivity")
                        .navigation(activity, 567)
            }
        } else if (v.id == R.id.iv_clear) {
            // Hides ivClear and shows the placeholder text before the product fields are reset in
            // publishModel.
            relevanceProduct(null)
            publishModel.noProduct()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to imageAdapter and classicPresenter before this method checks
        // for the product request code.
        imageAdapter.onActivityResult(requestCode, resultCode, data)
        classicPresenter.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            567 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // On RESULT_OK the chosen product's fields are copied into publishModel and
                    // its title is shown. A missing productId gives 0, which onClick then treats
                    // as no linked product.
                    publishModel.product_id = data!!.getIntExtra("productId", 0)
                    publishModel.product = data.getStringExtra("productTitle")
                    publishModel.productScore = data.getDoubleExtra("productScore", 0.0)
                    publishModel.productCover = data.getStringExtra("productIcon")
                    relevanceProduct(publishModel.product)
                }
                // the linked product was removed on the selection screen
                18 -> {
                    publishModel.noProduct()
                    relevanceProduct(null)
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SelectAreaDialog.recycle()
    }

    override fun onSetPrice(text: String) {
        tvPrice.setText(text)
    }

    override fun onPublishClickable() {
        // The presenters call this after the model changes. The button is enabled only while
        // publishModel.isNotEmpty is true, and each call also saves the model.
        vPublish.setCanClick(publishModel.isNotEmpty)
        publishModel.save()
    }

    override fun onSetClassic(classic: String) {
        tvClassic.setText(classic)
    }

    override fun onSetAddress(address: String) {
        tvAddress.setText(address)
    }

    override fun relevanceProduct(product: String?) {
        // ivClear is shown only when a product title is given. For null, the label falls back to
        // the fixed placeholder text.
        Tools.Views.showView(ivClear, product != null)
        tvAbout.text = product ?: "点击关联产品"
    }

    override fun urlEdit(): EditText {
        return etUrl
    }

    override fun contentEdit(): EditText {
        return etInput
    }

    /**
     * Saves the model first, so the current input is stored before the host activity finishes.
     */
    override fun onReturn() {
        publishModel.save()
        activity?.finish()
    }

    override fun imageAdapter(): AddImageAdapter {
        return imageAdapter
    }

}
