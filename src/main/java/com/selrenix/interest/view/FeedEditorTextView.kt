/*
 * A scrolling editor that wraps one EditText and restyles its whole content after every edit,
 * colouring hashtag runs. Each afterTextChanged rebuilds a SpannableString with a base colour and
 * size plus a tag colour on each regex match longer than a lone "#". It then writes the string
 * back, restores the selection and notifies onTextChangedListener. A flag stops the setText inside
 * that rebuild from re-entering through the watcher. Skin changes run the same rebuild, and skin
 * observer registration follows window attach and detach.
 */
package com.selrenix.interest.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Range
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import com.app.base.AdapterUtils
import com.selrenix.interest.R
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

class FeedEditorTextView : ScrollView, OnSkinObserver, TextWatcher {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0)

    internal class FocusEditText(context: Context) : AppCompatEditText(context) {
        // Focus is only dropped through realClearFocus()
        override fun clearFocus() {
        }

        fun realClearFocus() {
            super.clearFocus()
        }
    }

    /**
     * True only while updateTextUI runs; its own setText fires afterTextChanged again, and that
     * nested call returns at once.
     */
    private var mIsTextUpdating = false

    /**
     * Created on first access, which is the addView in the init block; it reads mFontSize, so that
     * property must already be initialised by then.
     */
    private val mEditText by lazy {
        FocusEditText(getContext()).apply {
            background = null
            gravity = Gravity.START or Gravity.TOP
            includeFontPadding = false
            setPaddingRelative(0, 0, 0, 0)
            hint = "说点什么，友善发言…"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            isFocusable = true
            isFocusableInTouchMode = true
            // Gaining focus does not pop up the soft keyboard by itself.
            showSoftInputOnFocus = false
            setLineSpacing(0f, 1.15f)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize.toFloat())
            addTextChangedListener(this@FeedEditorTextView)
        }
    }

    fun realClearFocus() {
        if (mEditText.isFocused) {
            mEditText.realClearFocus()
        }
    }

    val editText: EditText
        get() = mEditText
    var text: String
        get() = mEditText.text.toString()
        set(value) {
            mEditText.setText(value)
        }
    var selectedRange: Range<Int>
        get() = Range.create(mEditText.selectionStart, mEditText.selectionEnd)
        set(value) {
            mEditText.setSelection(value.lower, value.upper)
        }

    /**
     * With a non-empty selection the selection is replaced, otherwise text goes in at the cursor;
     * e.g. "abc" with selection 1..2 and "X" gives "aXc". Either way the edit triggers a full
     * restyle.
     */
    fun insertText(text: String) {
        val editor = mEditText.editableText
        if (editor == null) {
            mEditText.setText(text)
        } else {
            val start = mEditText.selectionStart
            val end = mEditText.selectionEnd
            if (end - start > 0) {
                editor.replace(start, end, text)
            } else {
                editor.insert(start, text)
            }
        }
    }

    /**
     * The edit is skipped when the slice already equals the text, which avoids a needless restyle.
     * The cursor then moves to the end of the new text, e.g. range 2..5 with "#ab" puts it at 5.
     * The null-editable path returns before moving the cursor.
     */
    fun replaceText(range: Range<Int>, text: String) {
        val editor = mEditText.editableText
        if (editor == null) {
            mEditText.setText(text)
            return
        } else {
            val seg = editor.subSequence(range.lower, range.upper).toString()
            if (seg != text) {
                editor.replace(range.lower, range.upper, text)
            }
        }
        val cursor = range.lower + text.length
        mEditText.setSelection(cursor, cursor)
    }

    /**
     * Registers with the skin manager and applies the current colours at once, so a view attached
     * after a skin switch is not stale.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinManager.getInstance().addSkinObserver(this)
        onSkinChange(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinManager.getInstance().removeSkinObserver(this)
    }

    /**
     * The flag argument is not read; hint colour and full restyle are applied in every case.
     */
    override fun onSkinChange(isHasSkin: Boolean) {
        editText.setHintTextColor(SkinManager.getInstance().getColor(R.color.colorBCBCBC))
        updateTextUI()
    }

    /**
     * Declared before init because initialisers run in order; placed after it, the lazy EditText
     * would read 0 as its size. Also used as the dp size of the rebuild's size span.
     */
    internal val mFontSize = 16
    init {
        // Content may draw into the 10dp padding while scrolling, and the EditText is stretched to
        // at least the viewport height.
        val dp10 = AdapterUtils.dp2px(10f)
        setPadding(dp10, dp10, dp10, dp10)
        clipToPadding = false
        isFillViewport = true
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        addView(mEditText, ViewGroup.LayoutParams(-1, -2))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        updateTextUI()
    }

    private fun updateTextUI() {
        if (mIsTextUpdating) {
            return
        }
        mIsTextUpdating = true
        // Built from the plain string, so spans from the previous pass are discarded rather than
        // stacked.
        val text = SpannableString(mEditText.text.toString())
        SkinManager.getInstance().let { skin ->
            text.setSpan(
                ForegroundColorSpan(skin.getColor(R.color.color0F2540)),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.setSpan(
                AbsoluteSizeSpan(mFontSize, true),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A tag range of length 1 stays in the base colour; in "hi #ab #" only 3..6 is
            // recoloured.
            mTagAndTextRanges = matchTagAndTextRanges(text) { isTag, range ->
                if (isTag && range.upper - range.lower > 1) {
                    text.setSpan(
                        ForegroundColorSpan(skin.getColor(R.color.color78A9E6)),
                        range.lower,
                        range.upper,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Read before setText, which moves the cursor, so the user's caret or selection is put
        // back afterwards.
        val selectedRange = selectedRange
        mEditText.setText(text)
        mEditText.setSelection(selectedRange.lower, selectedRange.upper)
        mIsTextUpdating = false
        // Called after the flag is cleared, once per completed rebuild.
        onTextChangedListener?.invoke(this)
    }

    private var mTagAndTextRanges: List<Range<Int>> = listOf()
    val tagAndTextRanges: List<Range<Int>>
        get() = mTagAndTextRanges
    var onTextChangedListener: ((FeedEditorTextView) -> Unit)? = null

    // Splits the text into alternating plain-text and tag ranges, dropping those ending at 0
    private fun matchTagAndTextRanges(
        text: CharSequence?,
        using: ((isTag: Boolean, range: Range<Int>) -> Unit)? = null,
    ): List<Range<Int>> {
        // Each match adds the gap before it and then the match itself; the tail after the last
        // match is added after the loop. For "#a#b" this yields [0,0],[0,2],[2,2],[2,4],[4,4], and
        // the filter keeps all but the first. The callback still receives the dropped ranges.
        val list = mutableListOf<Range<Int>>()
        text ?: return list
        var lastRangeEnd = 0
        TAG_REGEX.findAll(text).forEach {
            val range = it.range.run {
                Range.create(first, last + 1)
            }
            val higher = Range.create(lastRangeEnd, range.lower)
            using?.invoke(false, higher)
            using?.invoke(true, range)
            list.add(higher)
            list.add(range)
            lastRangeEnd = range.upper
        }

        val last = Range.create(lastRangeEnd, text.length)
        using?.invoke(false, last)
        list.add(last)
        return list.filter { it.upper > 0 }
    }

    companion object {
        /**
         * A tag is "#" followed by up to 30 characters from the class: ASCII letters, digits, CJK
         * ideographs U+4E00 to U+9FFF and the brace characters. A longer run is cut after 30,
         * leaving the rest as plain text.
         */
        val TAG_REGEX = Regex("#[{a-zA-Z0-9\u4e00-\u9fff}]{0,30}")
    }
}
