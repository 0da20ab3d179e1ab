/*
 * Shows a numeric rating as text, a tinted background and a row of star icons, all coloured by the
 * rating's whole-star bucket. The layout view_rate is inflated in init and its three child views
 * are looked up once. setRating clamps the value to 0..5, picks a colour, and tints the text,
 * background and star container. It then adds or removes star ImageViews so their count matches
 * the whole part of the rating. In the layout editor it shows a rating of 5.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import colors.ColorResolver
import ru.seltetia.android.pult.R
import view.hierarchy.ViewChildIterator

class RatingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var starSize = -1

    private val valueText: FontableTextView?
    private val backgroundView: View?
    private val starContainer: LinearLayout?

    init {
        LayoutInflater.from(context).inflate(R.layout.view_rate, this, true)
        starSize = context.resources.getDimensionPixelSize(R.dimen.rate_view_height)
        backgroundView = findViewById(R.id.background)
        valueText = findViewById(R.id.text)
        starContainer = findViewById(R.id.stars_container)
        if (isInEditMode) {
            setRating(5f)
        }
    }

    /**
     * Builds square star params of starSize pixels, or wrap_content in both directions when the
     * dimension is not positive.
     */
    private val ll: LayoutParams
        get() {
            val w = if (starSize <= 0) LayoutParams.WRAP_CONTENT else starSize
            val h = if (starSize > 0) starSize else LayoutParams.WRAP_CONTENT
            return LayoutParams(w, h)
        }

    fun setRating(rating: Float) {
        if (context == null) return

        @Suppress("NAME_SHADOWING")
        var rating = rating
        // Clamps the input to 0..5, so 6.2 is shown as 5.0.
        if (rating > 5) {
            rating = 5f
        } else if (rating < 0) {
            rating = 0f
        }
        // Truncates to a whole star count, so 3.7 gives 3 stars and the "normal" colour; 0 and 1
        // both use the "bad" colour.
        val ratingInt = rating.toInt()
        val color = ColorResolver.getColor(context, when (ratingInt) {
            2 -> R.color.commonStarUsual
            3 -> R.color.commonStarNormal
            4 -> R.color.commonStarGood
            5 -> R.color.commonStarAwesome
            else -> R.color.commonStarBad
        })
        valueText?.text = rating.toString()
        valueText?.setTextColor(color)
        // mutate gives this view its own drawable state, so recolouring does not affect other
        // views built from the same resource.
        val background = backgroundView?.background?.mutate() as? GradientDrawable
        background?.setColor(color)
        background?.alpha = 25
        backgroundView?.background = background

        // Reuse existing stars, removing extra ones or adding the missing ones
        val current = starContainer?.childCount ?: 0
        // Adjusts the star count toward ratingInt. For example, 2 existing stars and rating 4
        // means 2 are added. With 4 existing stars and rating 2, the first 2 are removed. With no
        // stars yet, ratingInt stars are created.
        val add = if (current in 1 until ratingInt) {
            ratingInt - current
        } else if (current > 0) {
            starContainer?.removeViews(0, current - ratingInt)
            0
        } else {
            ratingInt
        }
        if (add > 0) {
            for (i in 0 until add) {
                val star = ImageView(context)
                star.layoutParams = ll
                star.setImageResource(R.drawable.ic_rate_star)
                starContainer?.addView(star)
            }
        }

        // Every remaining child, new or reused, is tinted with the current colour.
        if (starContainer == null) return
        val iterator = ViewChildIterator(starContainer)
        while (iterator.hasNext()) {
            (iterator.next() as? ImageView)?.setColorFilter(color)
        }
    }
}
