/*
 * Extends the fading edges of a RecyclerView across its padding.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView с фейдингом по краям.
 * Учитывает паддинги при отрисовке затухания краев.
 */
class FadingEdgeRecyclerView constructor(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(context, attrs) {

    /**
     * Returning true makes the framework add the four offsets below to the fade bounds. Negating
     * the left and top padding and adding the right and bottom padding pushes each fade out to the
     * view's own edges instead of the padded inner area.
     */
    override fun isPaddingOffsetRequired(): Boolean {
        return true
    }

    override fun getLeftPaddingOffset(): Int {
        return -paddingLeft
    }

    override fun getTopPaddingOffset(): Int {
        return -paddingTop
    }

    override fun getRightPaddingOffset(): Int {
        return paddingRight
    }

    override fun getBottomPaddingOffset(): Int {
        return paddingBottom
    }
}
