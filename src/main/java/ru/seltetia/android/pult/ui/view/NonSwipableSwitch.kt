package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

/**
 * A switch that changes only by a tap, never by dragging the thumb. With a [switchListener] set,
 * a tap is handed to it instead of toggling, and the listener sets the state itself.
 */
class NonSwipableSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle,
) : SwitchCompat(context, attrs, defStyleAttr) {

    /** Gets this switch when it is tapped. */
    var switchListener: ((Any?) -> Any?)? = null

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        // Only down and up are handled, so a drag never moves the thumb.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> isPressed = true
            MotionEvent.ACTION_UP -> {
                isPressed = false
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        return true
    }

    override fun toggle() {
        val listener = switchListener
        if (listener != null) {
            listener(this)
        } else {
            super.toggle()
        }
    }

    /** Sets the state without the thumb animation. */
    fun setCheckedImmediately(checked: Boolean) {
        isChecked = checked
        jumpDrawablesToCurrentState()
    }

    /** The thumb as the style gave it, before any icon was drawn on it. */
    private var plainThumb: Drawable? = null

    /** Draws the icon [iconRes] on the thumb, replacing an icon set before. */
    fun setThumbIconResource(iconRes: Int) {
        val icon = ContextCompat.getDrawable(context, iconRes) ?: return
        val thumb = plainThumb ?: thumbDrawable.also { plainThumb = it }
        thumbDrawable = if (thumb == null) icon else LayerDrawable(arrayOf(thumb, icon))
    }
}
