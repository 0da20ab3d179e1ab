/*
 * Renders a horizontal row of equal-width text segments with exactly one shown as selected.
 * setItems rebuilds the children and applies the default selection without a user flag. Clicks
 * route through selectItem into selectIndex with fromUser true. Only user selections trigger the
 * listener path, which posts a delayed ScheduleRunnable to the listener after casting it to the
 * layers fragment.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import tasks.ScheduleRunnable
import widgets.SegmentSelectedListener

class SegmentedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var selectedIndex = 0
    private val textColor: Int
    private val selectedTextColor: Int
    private val selectedBackground: Drawable?
    private val padding: Int
    private val textSize: Int

    private var listener: SegmentSelectedListener? = null

    /**
     * Returns -1 when no items exist; otherwise it returns the last stored index.
     */
    val selected: Int
        get() = if (childCount > 0) selectedIndex else -1

    init {
        // Layout defaults
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = HORIZONTAL
        // Load attributes
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SegmentedView, R.style.SegmentedView, R.style.SegmentedView)
        textColor = attributes.getColor(R.styleable.SegmentedView_svItemTextColor, Color.parseColor("#333333"))
        selectedTextColor = attributes.getColor(R.styleable.SegmentedView_svSelectedItemTextColor, Color.parseColor("#ffffff"))
        selectedBackground = attributes.getDrawable(R.styleable.SegmentedView_svSelectedItemBackground) ?: context.getDrawable(R.drawable.bg_filled_button)
        padding = attributes.getDimensionPixelSize(R.styleable.SegmentedView_svItemPadding, 0)
        // -1 marks "not set", so items then keep the text size from their item style.
        textSize = attributes.getDimensionPixelSize(R.styleable.SegmentedView_svItemTextSize, -1)
        attributes.recycle()
        if (isInEditMode) {
            setItems(DEFAULT_SELECTION, listOf("1", "2", "3", "4", "5"))
        }
    }

    /**
     * Rebuilds all segments. Each gets weight 1, so the row's width is split evenly among them,
     * and each click listener resolves its position through indexOfChild.
     */
    fun setItems(defaultSelection: Int, items: List<String>) {
        removeAllViews()
        for (name in items) {
            val item = FontableTextView(context, null, R.style.SegmentedView_Item)
            item.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
            item.setPadding(padding, padding, padding, padding)
            item.gravity = Gravity.CENTER
            item.text = name
            item.setTextColor(textColor)
            if (textSize >= 0) item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            item.setOnClickListener(this::selectItem)
            addView(item)
        }
        setSelected(defaultSelection)
        scrollTo(0, 0)
    }

    private fun selectItem(item: View) {
        val index = indexOfChild(item)
        selectIndex(index, true)
    }

    fun selectIndex(index: Int, fromUser: Boolean) {
        // The bounds check applies only to user calls. A programmatic index is stored as given,
        // and if it is out of range no child is highlighted.
        if (fromUser && (index < 0 || index >= childCount)) return

        // Only the newly chosen child and the previously selected child are restyled; all other
        // children keep their current look.
        for (i in 0 until childCount) {
            val itemView = getChildAt(i) as FontableTextView
            if (i == index) {
                itemView.setTextColor(selectedTextColor)
                itemView.background = selectedBackground
            } else if (i == selectedIndex) {
                itemView.setTextColor(textColor)
                itemView.setBackgroundResource(0)
            }
        }
        selectedIndex = index
        val listener = listener
        if (listener != null) {
            // The listener is the layers fragment, which reacts to user selections after a short delay
            val fragment = listener as LayerMinimalkasFragment
            if (fromUser) {
                // Runs 150 ms later on the Looper of the calling thread, which is the main thread
                // for clicks. Programmatic selections never post it.
                Handler().postDelayed(ScheduleRunnable(fragment, 10), 150L)
            }
        }
    }

    companion object {
        const val DEFAULT_SELECTION = 0
    }

    fun setOnSegmentItemSelectedListener(listener: SegmentSelectedListener) {
        this.listener = listener
    }

    fun setSelected(index: Int) {
        selectIndex(index, false)
    }

}
