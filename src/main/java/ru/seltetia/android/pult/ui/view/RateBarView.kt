/*
 * Draws a horizontal row of five star cells and lets touches set how many are filled. Stars up to
 * the rating use the filled drawable and the rest the empty one, and an optional text label is
 * drawn under the last filled star. Attributes are read once in init. After that, onMeasure sizes
 * the row, onDraw moves contentRect across the cells through drawStar, and onTouch turns the touch
 * x into a star count. Every rating change made after construction goes through updateRating,
 * which clamps the value, notifies onRatingChanged and redraws. The rating and the indicator flag
 * are saved in the selectedIndex and expanded fields of PickerSavedState.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import colors.ColorResolver
import ru.seltetia.android.pult.R
import app.ui.picker.PickerSavedState
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Rate bar view that draws a row of stars and handles its own touches.
 */
class RateBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0), View.OnTouchListener {

    /**
     * Number of cells; updateRating clamps to it, onDraw and onTouch divide the width by it, and
     * labels must hold this many entries.
     */
    private val starCount = 5
    private val emptyDrawable: Drawable?
    private val filledDrawable: Drawable?

    private val lockOnDrag: Boolean
    private val starSize: Int
    private val showLabel: Boolean
    /**
     * Indexed by star position, so drawStar reads labels[ratingValue - 1] for the label of the
     * last filled star.
     */
    private val labels: Array<String> = arrayOf(
            context.getString(R.string.value_rate_bad),
            context.getString(R.string.value_rate_not_bad),
            context.getString(R.string.value_rate_normal),
            context.getString(R.string.value_rate_good),
            context.getString(R.string.value_rate_awesome))

    /**
     * Listener for rating bar changes. It gets the view, the new rating and whether the change came from a touch.
     * When view's rating is set to a value equal to the old rating there will be no notification.
     */
    var onRatingChanged: ((RateBarView, Int, Boolean) -> Unit)? = null

    /**
     * Set to true if bar is used as indicator and not to be changed by user.
     */
    var indicator = false
        set(value) {
            field = value
            // With the listener removed, touches fall through to default View handling. Because
            // init assigns this property, the setter also runs during construction and attaches
            // this listener whenever the attribute is false.
            setOnTouchListener(if (value) null else this)
        }

    /**
     * Any value that is not positive means no cap; onMeasure only limits the width when this is
     * above zero.
     */
    private var maxWidth = -1

    /**
     * Current rating.
     */
    val rating: Int
        get() = ratingValue

    /**
     * The XML default is stored here directly, so it skips the clamp and the listener call that
     * updateRating applies to later changes.
     */
    private var ratingValue: Int = 0

    private var cellWidth = 0

    /**
     * Used as a moving cursor: onDraw resets it to the first cell and each drawStar call shifts it
     * right by one cell width.
     */
    private val contentRect = Rect()
    private val textPaint = TextPaint()

    init {
        textPaint.isAntiAlias = true
        textPaint.textSize = context.resources.getDimension(R.dimen.rate_bar_label_size)
        textPaint.color = ColorResolver.getColor(context, R.color.commonTextColorPrimary)

        // Load attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.DarRateBarView)
        indicator = a.getBoolean(R.styleable.DarRateBarView_rbIndicator, false)
        lockOnDrag = a.getBoolean(R.styleable.DarRateBarView_rbLockOnDrag, false)
        showLabel = a.getBoolean(R.styleable.DarRateBarView_rbLabels, false)
        ratingValue = a.getInt(R.styleable.DarRateBarView_rbDefaultRating, 0)

        emptyDrawable = context.getDrawable(a.getResourceId(R.styleable.DarRateBarView_rbEmptyDrawable, R.drawable.ic_rate_star_empty))
        filledDrawable = context.getDrawable(a.getResourceId(R.styleable.DarRateBarView_rbFilledDrawable, R.drawable.ic_rate_star_rounded))

        // The default star size is 48dp, converted to pixels for the current screen density.
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics)
        starSize = a.getDimension(R.styleable.DarRateBarView_rbStarSize, defaultSize).toInt()

        maxWidth = a.getDimension(R.styleable.DarRateBarView_rbMaxWidth, -1f).toInt()
        if (starSize < 0) {
            throw IllegalArgumentException("Rating size < 0 is not possible")
        }
        a.recycle()
    }

    /**
     * Sets the drawable's bounds to starSize wide, centred in the current cell and spanning the
     * cell's height, then draws it and advances the cursor. Calls must come in cell order because
     * the position lives in contentRect rather than being computed from index.
     */
    private fun drawStar(canvas: Canvas, drawable: Drawable?, cellWidth: Int, index: Int) {
        val r = contentRect

        val cx = r.centerX()
        val half = starSize / 2
        // A null drawable still gets a scratch Rect here, so the cell arithmetic runs and the
        // cursor still advances at the end.
        val boundsRect = drawable?.bounds ?: Rect()
        boundsRect.set(cx - half, r.top, cx + half, r.bottom)
        drawable?.bounds = boundsRect
        drawable?.draw(canvas)

        // Only the last filled star gets a label. For example, with rating 3 the label is drawn
        // under index 2 using labels[2].
        if (showLabel && index == ratingValue - 1) {
            val text = labels[index]
            // The label is cut with an ellipsis to the cell width so it never spills into
            // neighbouring cells.
            val label = TextUtils.ellipsize(text, textPaint, cellWidth.toFloat(), TextUtils.TruncateAt.END)
            val staticLayout: Layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(label, 0, label.length, textPaint, cellWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .build()
            } else {
                StaticLayout(label, 0, label.length, textPaint, cellWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false)
            }
            val labelLeft = r.left.toFloat()
            val save = canvas.save()
            // Moves the layout origin to the cell's left edge, just below the star row. onMeasure
            // adds the height for this text row only when showLabel is set.
            canvas.translate(labelLeft, starSize.toFloat())
            try {
                staticLayout.draw(canvas)
            } finally {
                canvas.restoreToCount(save)
            }
        }
        // Advances the cursor so the next call draws into the next cell.
        r.offset(cellWidth, 0)
    }

    @Suppress("unused")
    fun setRating(rating: Float) {
        // Rounds to the nearest star, so 2.4 gives 2 and 3.5 gives 4.
        updateRating(rating.roundToInt(), false)
    }

    @Suppress("MemberVisibilityCanPrivate", "CanBePrivate")
    fun setRating(rating: Int) {
        updateRating(rating, false)
    }

    /**
     * Clamps to 0..starCount, so 7 becomes 5 and -2 becomes 0. The listener fires and a redraw is
     * requested only when the clamped value differs from the current one.
     */
    private fun updateRating(rating: Int, fromUser: Boolean) {
        val newRating = when {
            rating < 0 -> 0
            rating > starCount -> starCount
            else -> rating
        }
        if (newRating != ratingValue) {
            ratingValue = newRating
            onRatingChanged?.invoke(this, newRating, fromUser)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val empty = emptyDrawable ?: return
        val filled = filledDrawable ?: return
        // For example, a width of 500 gives cells of 100 pixels.
        val cellWidth = width / starCount

        contentRect.set(0, 0, cellWidth, starSize)
        for (i in 0 until ratingValue) {
            drawStar(canvas, filled, cellWidth, i)
        }
        // Empty stars continue the absolute index from ratingValue, so the label check in drawStar
        // sees true positions.
        for (i in 0 until starCount - ratingValue) {
            drawStar(canvas, empty, cellWidth, ratingValue + i)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            val cellWidth = width / starCount
            if (cellWidth != this.cellWidth) {
                this.cellWidth = cellWidth
                invalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredWidth: Int
        // An exact width is used as given; otherwise the view asks for starCount * starSize,
        // resolved against the parent's limit.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        } else {
            desiredWidth = starCount * starSize
            desiredWidth = View.resolveSize(desiredWidth, widthMeasureSpec)
        }
        var desiredHeight = starSize
        desiredHeight = View.resolveSize(desiredHeight, heightMeasureSpec)

        // The label row height (font top to bottom plus leading) is added after the height has
        // been resolved against the spec.
        if (showLabel) {
            desiredHeight += (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top + textPaint.fontMetrics.leading).toInt()
        }

        var width = desiredWidth
        if (maxWidth > 0) {
            width = min(desiredWidth, maxWidth)
            setMeasuredDimension(width, desiredHeight)
        } else {
            setMeasuredDimension(width, desiredHeight)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The rating is restored through setRating, so the listener sees it with fromUser false,
        // and only if it differs from the current value.
        if (state is PickerSavedState) {
            super.onRestoreInstanceState(state.superState)
            setRating(state.selectedIndex)
            indicator = state.expanded
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val state = super.onSaveInstanceState() ?: return null
        val savedState = PickerSavedState(state)
        savedState.selectedIndex = ratingValue
        savedState.expanded = indicator
        return savedState
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Returning true on DOWN claims the gesture, so the later MOVE and UP events reach
            // this listener.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // With lockOnDrag set, moves are ignored and only lifting the finger sets the
                // rating.
                if (!lockOnDrag || event.actionMasked == MotionEvent.ACTION_UP) {
                    // Touch coordinates are local to the view
                    if (event.x in 0f..width.toFloat()) {
                        // The touch x becomes a fraction of the width, scaled to star count and
                        // rounded up. For example, x 230 of width 500 gives 2.3, which becomes 3,
                        // and x 0 gives rating 0.
                        val star = ceil((event.x / width).toDouble() * starCount).toInt()
                        updateRating(star, true)
                    }
                }
            }
            // A cancelled gesture is consumed and leaves the rating as it was.
            MotionEvent.ACTION_CANCEL -> return true
            else -> return onTouchEvent(event)
        }
        return true
    }
}
