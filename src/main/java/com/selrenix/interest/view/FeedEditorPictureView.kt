/*
 * Keeps the chosen images in models and shows them as one horizontal row inside this scroll view.
 * Every change to the list goes through rebuild, which clears the row and creates all tiles again,
 * so the row always matches models. Both setModels and picker results cap the list at maxCount.
 * Only picker results fire the listener from setOnImagesChangedListener, so a caller that replaces
 * the list itself is not notified.
 */
package com.selrenix.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.AdapterUtils
import com.app.base.db.ImageModel
import com.app.base.router.GoRouter
import com.app.base.router.PictureChoose
import com.app.base.utils.GlideUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * The pictures of a post being written: one square tile per picture (tap to preview) and an add
 * tile that opens the picker for the places left, up to [maxCount].
 */
class FeedEditorPictureView : HorizontalScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val maxCount = 9

    var models: List<ImageModel> = emptyList()
        private set

    private var onImagesChanged: (() -> Unit)? = null

    /**
     * The scroll view's only child is this row, and all tiles go inside it.
     */
    private val mRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    init {
        isHorizontalScrollBarEnabled = false
        addView(mRow)
        // Calling rebuild here relies on maxCount, models and mRow being declared above, since
        // Kotlin runs initializers in source order; it makes the add tile appear before any models
        // are set.
        rebuild()
    }

    fun setModels(value: List<ImageModel>) {
        // Items past maxCount are dropped, so a list of 12 keeps its first 9.
        models = value.take(maxCount)
        rebuild()
    }

    fun setOnImagesChangedListener(listener: () -> Unit) {
        onImagesChanged = listener
    }

    fun showImagePicker() {
        // Only the free places are requested, so with 4 pictures the picker allows 5 more.
        PictureChoose.multipleChoosePicture(context, maxCount - models.size, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // realPath is preferred, with path as the fallback, and take keeps the total at 9
                // even if the picker returns more.
                models = (models + result.map { ImageModel(it.realPath ?: it.path) }).take(maxCount)
                rebuild()
                onImagesChanged?.invoke()
            }

            override fun onCancel() {}
        })
    }

    fun showImagePreview(position: Int) {
        // For each item the remote url wins over the local path, and position matches the tile
        // index given in rebuild.
        GoRouter.goImageBrowser(ArrayList(models.map { it.url ?: it.local }), position)
    }

    private fun rebuild() {
        mRow.removeAllViews()
        // Tiles are 80dp squares with a 6dp end margin, converted to pixels for the screen
        // density.
        val size = AdapterUtils.dp2px(context, 80f)
        val margin = AdapterUtils.dp2px(context, 6f)
        models.forEachIndexed { index, model ->
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // index is captured per tile, so each tile opens the preview at its own picture.
                setOnClickListener { showImagePreview(index) }
            }
            GlideUtils.loadWithDefault(model.url ?: model.local, image)
            mRow.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = margin })
        }
        // The add tile is left out once 9 pictures are in, so this row never opens the picker with
        // zero places.
        if (models.size < maxCount) {
            val add = TextView(context).apply {
                text = "+"
                textSize = 28f
                gravity = Gravity.CENTER
                setOnClickListener { showImagePicker() }
            }
            mRow.addView(add, LinearLayout.LayoutParams(size, size))
        }
    }
}
