/*
 * Inflates the plate layout into itself and colors it from StyleableAttrs.LicensePlateView.
 * Attribute 2 sets the number and region text color, 1 the divider color and 0 the background
 * drawable, each with a resource default. The child references may be null, and each one is styled
 * only when found.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import colors.ColorResolver
import styleable.StyleableAttrs
import ru.seltetia.android.pult.R

class LicensePlateView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    val numberText: FontableTextView?
    @JvmField
    val regionText: FontableTextView?
    @JvmField
    val divider: View?

    init {
        // attachToRoot true adds the layout's views to this LinearLayout directly.
        LayoutInflater.from(context).inflate(R.layout.view_licence_plate, this, true)
        val bg = findViewById<View>(R.id.license_plate_view)
        numberText = findViewById<View>(R.id.text_number) as FontableTextView?
        regionText = findViewById<View>(R.id.text_region) as FontableTextView?
        divider = findViewById(R.id.divider)
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.LicensePlateView, 0, 0)
        val textColor = array.getColor(2,
                               ColorResolver.resolveColor(context, R.color.plate_text_color))
        val dividerColor = array.getColor(1,
                                  ColorResolver.resolveColor(context, R.color.plate_divider_color))
        val drawable = array.getResourceId(0,
                                   R.drawable.bg_plater_black)

        // apply attrs
        if (numberText != null) {
            numberText.setTextColor(textColor)
        }
        if (regionText != null) {
            regionText.setTextColor(textColor)
        }
        divider?.setBackgroundColor(dividerColor)
        // Skipped when no view has the license_plate_view id.
        bg?.setBackgroundResource(drawable)
        array.recycle()
    }
}
