/*
 * Vertical single-choice picker: one centered TextView per string, stacked in a LinearLayout
 * inside a NestedScrollView, with blank rows added above and below so the first and last real
 * items can reach the middle row. setItems builds the rows and sizes the view to exactly three row
 * heights. Every scroll change runs updateColors, which gives the row nearest the center
 * selectedColor and the others normalColor. Lifting the finger posts settleRunnable after a short
 * delay, and selectItem posts a WheelScrollTask with the clamped index. The background is always a
 * DividerDrawable, rebuilt when the width changes.
 */
package ru.seltetia.android.pult.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.ui.callbacks.ActionRunnable
import colors.ColorResolver
import app.ui2.DividerDrawable
import app.util4.FontLoader
import app.util4.FontType
import app.ui.picker.OnSelectionChangedListener
import app.ui.picker.WheelScrollTask
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs
import app.startup.AndroidUtils

/**
 * Виджет выбора значения в виде колеса
 */
@Suppress("LeakingThis")
class WheelView @JvmOverloads public constructor(context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {
    val settleRunnable: ActionRunnable
    /**
     * Pixel height of one row; it stays 0 until setItems measures the first row, and updateColors
     * divides by it, so rows must exist before scrolling.
     */
    var itemHeight = 0
    val container: LinearLayout
    private val items: MutableList<String> = ArrayList()
    /**
     * Index into the padded items list, so the first real item sits at OFFSET_ITEMS;
     * getSelectedIndex subtracts the pad again.
     */
    var selectedPosition = OFFSET_ITEMS
    var viewWidth = 0
    var selectedColor = Color.parseColor("#333333")
    var normalColor = Color.parseColor("#afafaf")
    val strokePaint: Paint
    private var selectionBounds: IntArray? = null
    var lastScrollY = 0
    var visibleCount = 0
    val settleDelayMs = 50
    private fun calculateSelectionBounds() {
        val offsetRows = OFFSET_ITEMS
        // With one pad row and 120 px rows this gives [120, 240], the pixel span of the middle row
        // of the three visible rows.
        selectionBounds = intArrayOf(itemHeight * offsetRows, itemHeight * (offsetRows + 1))
    }

    /**
     * Computed on the first call and then cached, so it reflects itemHeight at that moment and is
     * not refreshed afterwards.
     */
    fun getSelectionBounds(): IntArray {
        return selectionBounds ?: run {
            calculateSelectionBounds()
            requireNotNull(selectionBounds)
        }
    }

    var selectionListener: OnSelectionChangedListener? = null

    /** The settle check and its delay, under the names the check itself reads them by. */
    val runnable: Runnable get() = settleRunnable
    val checkDelay: Long get() = settleDelayMs.toLong()
    val offsetItems: Int get() = OFFSET_ITEMS
    /* ========================= Scroll ========================= */
    override fun fling(scrollY: Int) {
        // Integer division passes a third of the fling velocity, e.g. 3000 becomes 1000, so flings
        // travel less far.
        super.fling(scrollY / 3)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Recolors on every scroll step so the highlight follows the row nearest the center.
        updateColors(t)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // The argument is ignored by the override below; the call rebuilds the divider background
        // now that viewWidth holds the real width.
        setBackgroundDrawable(null)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            // Records the offset at finger lift and schedules settleRunnable after settleDelayMs;
            // the event is still passed on to NestedScrollView.
            lastScrollY = scrollY
            postDelayed(settleRunnable, settleDelayMs.toLong())
        }
        return super.onTouchEvent(ev)
    }

    /* ========================= API ========================= */
    fun getSelectedIndex(): Int {
        return selectedPosition - OFFSET_ITEMS
    }

    val selectedItem: String?
        get() = items.getOrNull(selectedPosition)

    fun selectItem(position: Int, smooth: Boolean) {
        // Shifts past the leading pad rows and clamps to the last real item. The scroll task
        // receives the clamped caller index.
        selectedPosition = position + OFFSET_ITEMS
        // With three real items the padded list has five entries: position 7 gives 8, which is
        // clamped to 3, and the task receives 2.
        if (selectedPosition >= items.size - OFFSET_ITEMS) {
            selectedPosition = items.size - OFFSET_ITEMS - 1
        }
        post(WheelScrollTask(selectedPosition - OFFSET_ITEMS, this, smooth))
    }

    /* ========================= Items ========================= */
    fun setItems(items: List<String>) {
        // Both the list and the row views are cleared, so calling setItems again replaces the
        // previous rows instead of appending to them.
        this.items.clear()
        container.removeAllViews()
        this.items.addAll(items)

        // Add pad items
        for (i in 0 until OFFSET_ITEMS) {
            // Each pass adds a blank at the front and one at the back; with OFFSET_ITEMS 1, [a, b,
            // c] becomes ["", a, b, c, ""].
            this.items.add(0, "")
            this.items.add("")
        }
        // One centered row plus the pad rows on each side, so 3 rows are visible.
        visibleCount = OFFSET_ITEMS * 2 + 1
        for (item in this.items) {
            val tv = TextView(context)
            tv.setLayoutParams(FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            tv.setSingleLine(true)
            // textSize holds the styled attribute in pixels; 0 means none was given, so 16sp is
            // used instead.
            if (textSize > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            tv.setText(item)
            tv.setGravity(Gravity.CENTER)
            tv.setTypeface(FontLoader.getTypeface(context, FontType.ROBOTO_MEDIUM))
            val padding = AndroidUtils.dpToPx(12f)
            tv.setPadding(padding, padding, padding, padding)
            // Only the first row, a blank pad, is measured; its height with padding and font
            // becomes the height of every row. Container and this view are then sized to exactly
            // visibleCount rows, which requires layoutParams to be present, i.e. the view already
            // belongs to a parent.
            if (itemHeight == 0) {
                tv.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST))
                itemHeight = tv.measuredHeight
                container.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * visibleCount))
                val lp = layoutParams
                lp.height = itemHeight * visibleCount
                setLayoutParams(lp)
            }
            container.addView(tv)
        }
        // Highlights the row at scroll 0, which is index 1, the first real item.
        updateColors(0)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        if (viewWidth == 0) {
            // Falls back to the display width before the first size change; the cast requires the
            // view to be created with an Activity context.
            val activity = context as Activity
            viewWidth = activity.windowManager.defaultDisplay.width
        }
        // Whatever drawable is passed in, the background is always a new DividerDrawable built
        // from this view.
        val newBg = DividerDrawable(this)
        super.setBackgroundDrawable(newBg)
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        selectionListener = listener
    }

    fun notifySelection() {
        selectionListener?.let {
            val item = items.getOrNull(selectedPosition)
            it.onSelectionChanged()
        }
    }

    fun updateColors(scrollY: Int) {
        // Picks the row closest to the center: with itemHeight 100 and scrollY 260, 260/100 + 1 =
        // 3, and the remainder 60 exceeds 50, so row 4 is highlighted.
        var index = scrollY / itemHeight + OFFSET_ITEMS
        val remainder = scrollY % itemHeight
        if (remainder != 0 && remainder > itemHeight / 2) {
            index++
        }
        var i = 0
        while (i < container.getChildCount()) {
            val v = container.getChildAt(i)
            // The loop stops at the first child that is not a TextView.
            val tv = if (v is TextView) v else null ?: break
            if (index == i) {
                tv.setTextColor(selectedColor)
            } else {
                tv.setTextColor(normalColor)
            }
            i++
        }
    }

    companion object {
        const val DEFAULT_SCROLL = 0
        /**
         * Number of blank rows padded above and below the real items.
         */
        const val OFFSET_ITEMS = 1
    }

    /**
     * Its 0f initializer runs before the init block below, so a size read from attributes in init
     * is kept.
     */
    var textSize = 0f

    init {
        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.wheelViewStyleable)
            // Attribute index 1 is the selected color, 0 the normal color and 2 the text size;
            // each field keeps its default when its attribute is absent.
            if (a.hasValue(1)) {
                selectedColor = a.getColor(1, ColorResolver.getColor(context, R.color.gray))
            }
            if (a.hasValue(0)) {
                normalColor = a.getColor(0, ColorResolver.getColor(context, R.color.indicator_stroke))
            }
            if (a.hasValue(2)) {
                textSize = a.getDimension(2, 0f)
            }
            a.recycle()
        }

        // Настройка NestedScrollView
        setVerticalScrollBarEnabled(false)
        isNestedScrollingEnabled = true
        // The LinearLayout is the scroll view's single child and holds one TextView per row.
        container = LinearLayout(context)
        container.setOrientation(LinearLayout.VERTICAL)
        addView(container)
        settleRunnable = ActionRunnable(target = this, kind = 2)
        strokePaint = Paint()
        strokePaint.setColor(ColorResolver.getColor(context, R.color.gray_dark))
        strokePaint.setStrokeWidth(AndroidUtils.dpToPx(2f).toFloat())
    }
}
