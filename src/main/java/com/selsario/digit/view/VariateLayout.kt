/*
 * Keeps at most one child, the inflated layout, plus an untyped holder cache that is cleared
 * whenever the layout changes. attach2 is attach returning the view for chaining.
 */
package com.selsario.digit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A slot whose content layout changes per bind: [attach] inflates the given layout (only when it differs from the
 * one held), [attachHolder] builds the holder for that content once per layout and hands the same one back after.
 */
class VariateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var layoutRes = 0
    private var content: View? = null
    private var holder: Any? = null

    fun attach(layoutRes: Int) {
        if (this.layoutRes == layoutRes && content != null) return
        removeAllViews()
        this.layoutRes = layoutRes
        holder = null
        // Inflated with attachToRoot false and added on the next line, so content is the layout's
        // own root.
        content = LayoutInflater.from(context).inflate(layoutRes, this, false)
        addView(content)
    }

    fun attach2(layoutRes: Int): VariateLayout {
        attach(layoutRes)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <H> attachHolder(create: (View?, Int) -> H): H {
        // Before any attach the factory gets null and 0. A factory that returns null is called
        // again on the next request.
        if (holder == null) holder = create(content, layoutRes)
        return holder as H
    }
}
