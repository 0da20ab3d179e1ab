/*
 * Turns a Material button into a loading state and back, and recolours it from a style resource at
 * runtime. showLoading saves the width, text and icon settings, then puts an indeterminate
 * circular progress drawable in place of the icon, tinted with the current text colour.
 * hideLoading puts the saved values back. The loading flag makes repeated calls of either method
 * do nothing, so the saved fields are valid only from a showLoading until the next hideLoading.
 */
package tgf.pult.design.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.google.android.material.R as MaterialR

@Suppress("PrivatePropertyName")
class PultButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(
    context,
    attrs,
    if (defStyleAttr != 0) defStyleAttr else MaterialR.attr.materialButtonStyle
) {

    /**
     * Starts at -1, the MATCH_PARENT value, but showLoading always overwrites it before
     * hideLoading can read it.
     */
    private var savedWidth = -1
    private var savedText: CharSequence? = null
    private var savedIconGravity: Int = MaterialButton.ICON_GRAVITY_TEXT_START
    private var savedIconPadding: Int = 0
    private var savedIcon: Drawable? = null
    private var loading: Boolean = false

    fun hideLoading() {
        if (!loading) return

        loading = false

        this.isClickable = true

        layoutParams.width = savedWidth

        text = savedText
        iconGravity = savedIconGravity
        iconPadding = savedIconPadding
        icon = savedIcon
    }

    fun showLoading() {
        if (loading) return

        loading = true
        this.isClickable = false

        // All settings are captured before any change, so hideLoading can restore them even when
        // the label is cleared below.
        savedWidth = layoutParams.width
        savedText = this.text
        savedIcon = icon
        savedIconGravity = iconGravity
        savedIconPadding = iconPadding

        // The label is shrunk only after the button has been measured.
        if (this.width > 0) {
            if (savedIcon == null) {
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START

                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.length, rect)
                // Width needed for the text plus the indicator: paddings of 16 and 16, text 80,
                // iconSize 24 and iconPadding 8 give 144, so a 120px button drops its label.
                val sumWidth = paddingLeft + paddingRight + rect.width() + iconSize + iconPadding

                // если текст вместе с индикатором не помещается, оставляем только индикатор
                if (this.width < sumWidth) {
                    // Pins the current pixel width so that a WRAP_CONTENT button keeps its size
                    // once the text is gone.
                    layoutParams.width = this.width
                    text = ""
                    iconPadding = 0
                }
            }
        }

        // круговой индикатор загрузки в качестве иконки
        val progressDrawable = CircularProgressIndicatorSpec(context, null, 0, ru.seltetia.android.pult.R.style.TGF_CircleBar)
        progressDrawable.indicatorColors = intArrayOf(this.currentTextColor)
        icon = IndeterminateDrawable.createCircularDrawable(context, progressDrawable)
    }

    fun setStyle(style: Int){
        try {
            // Attributes are read by raw index. Any throw in this block is swallowed, and whatever
            // was already set stays set.
            val a = context.obtainStyledAttributes(style, MaterialR.styleable.MaterialButton)

            if (a.hasValue(6)) {
                val colorToDefault = a.getColorStateList(6)
                if (colorToDefault != null){
                    backgroundTintList = colorToDefault
                } else {
                    backgroundTintList = ColorStateList.valueOf(
                        a.getColor(6, Color.TRANSPARENT)
                    )
                }
            }
            if (a.hasValue(14)) {
                iconTint = ColorStateList.valueOf(a.getColor(14, Color.WHITE))
            }
            a.recycle()

        }catch (_: Throwable){}
        // Read in a separate block so that a failure above does not stop the text colour from
        // being applied.
        try {
            val a = context.obtainStyledAttributes(
                style, intArrayOf(android.R.attr.textColor))
            if (a.hasValue(0)) {
                setTextColor(a.getColor(0, Color.BLACK))
            }
            a.recycle()
        } catch (_: Throwable){}

    }


}
