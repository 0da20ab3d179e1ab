/*
 * Image view that, when attributes are given, reads two dimensions from its styleable attributes
 * with Float.MAX_VALUE as the default and then recycles the TypedArray; measuring and
 * setAdjustViewBounds are passed to AppCompatImageView.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import styleable.StyleableAttrs

class AdjustableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs, 0) {

    init {
        if (attrs != null) {
            // Skipped when there are no attributes, so code-created views never read them.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.adjustableImageView)
            val xMaxRatio = typedArray.getDimension(1, Float.MAX_VALUE)
            val yMaxRatio = typedArray.getDimension(0, Float.MAX_VALUE)
            typedArray.recycle()
        }
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        super.setAdjustViewBounds(adjustViewBounds)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
