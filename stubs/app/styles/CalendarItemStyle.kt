// Stand-in for Material's package-private CalendarItemStyle: the colours and stroke of one kind of
// calendar item (a day or a year), read from the item style a calendar theme names.
package app.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect

class CalendarItemStyle private constructor(
    val insets: Rect,
    val backgroundColor: ColorStateList?,
    val textColor: ColorStateList?,
    val strokeColor: ColorStateList?,
    val strokeWidth: Int,
) {
    companion object {
        /** Reads the item style [styleResId]; 0 (no style) gives an item with no colours. */
        @JvmStatic
        fun create(context: Context, styleResId: Int): CalendarItemStyle {
            val attrs = context.obtainStyledAttributes(styleResId, com.google.android.material.R.styleable.MaterialCalendarItem)
            try {
                val insets = Rect(
                    attrs.getDimensionPixelOffset(com.google.android.material.R.styleable.MaterialCalendarItem_android_insetLeft, 0),
                    attrs.getDimensionPixelOffset(com.google.android.material.R.styleable.MaterialCalendarItem_android_insetTop, 0),
                    attrs.getDimensionPixelOffset(com.google.android.material.R.styleable.MaterialCalendarItem_android_insetRight, 0),
                    attrs.getDimensionPixelOffset(com.google.android.material.R.styleable.MaterialCalendarItem_android_insetBottom, 0),
                )
                return CalendarItemStyle(
                    insets,
                    attrs.getColorStateList(com.google.android.material.R.styleable.MaterialCalendarItem_itemFillColor),
                    attrs.getColorStateList(com.google.android.material.R.styleable.MaterialCalendarItem_itemTextColor),
                    attrs.getColorStateList(com.google.android.material.R.styleable.MaterialCalendarItem_itemStrokeColor),
                    attrs.getDimensionPixelSize(com.google.android.material.R.styleable.MaterialCalendarItem_itemStrokeWidth, 0),
                )
            } finally {
                attrs.recycle()
            }
        }
    }
}
