/*
 * Extends the AppCompat text view with a custom typeface, a fixed box size for compound drawables,
 * optional auto-sizing and an always-running marquee, all read from
 * StyleableAttrs.FontableTextView in the constructor. Every Drawable-taking compound drawable
 * setter passes its drawables through scaleDrawable, and the resource-id setters rescale after the
 * superclass loads them, so icons fit drawableSize whichever path sets them. setIcon,
 * clearStartDrawable and setCompoundDrawableResources read the current relative drawables, swap
 * slots and write them back through setDrawablesImp. The focus overrides and isFocused keep the
 * marquee running while autoScroll is true.
 */
package ru.seltetia.android.pult.ui.view

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import compat.DrawableTints
import app.util4.FontLoader
import app.util4.FontType
import styleable.StyleableAttrs
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView с настраиваемым шрифтом.
 *
 * Позволяет установить шрифт, цвет и размер иконок compound [Drawable].
 *
 * Может прокручиваться горизонтально (бегущая строка), если включена автопрокрутка ([setAutoScroll]).
 */
open class FontableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * Размер иконки при отрисовке; если не задан (не больше нуля), используется собственный размер drawable
     * ([android.graphics.drawable.Drawable.getIntrinsicHeight] / [android.graphics.drawable.Drawable.getIntrinsicWidth]).
     */
    @JvmField
    var drawableSize = -1f
    /**
     * Auto-size lower bound in pixels; it starts at 8sp converted with scaledDensity and may be
     * replaced by attribute 3 in the constructor.
     */
    @JvmField
    var minTextSize: Int
    /**
     * When true the view reports itself focused and ignores focus loss; set it through
     * setAutoScroll so the marquee settings are applied as well.
     */
    @JvmField
    var autoScroll = false
    /**
     * Set only when attribute 2 enables auto-size; setTextSize checks it to reapply the auto-size
     * range.
     */
    private var autoSizeAttr = false
    @JvmField
    val scaledDensity: Float

    init {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity
        // For example, scaledDensity 2.625 gives 8 * 2.625 = 21 px.
        minTextSize = (SMALL_TEXT * scaledDensity).toInt()
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.FontableTextView)
        autoScroll = a.getBoolean(0, DEFAULT_AUTOSCROLL)
        setAutoScroll(autoScroll)
        val defaultFont: FontType = FontType.ROBOTO_MEDIUM
        // Attribute 4 picks the font by index, and index 2 is used when it is absent.
        val index: Int = a.getInt(4, 2)
        try {
            setTypeface(FontLoader.fontAt(context, index))
        } catch (e: Exception) {
            // load every font once, then retry
            if (!FontLoader.fontsPreloaded) {
                // The flag lives in FontLoader, so once it is set, later failing constructors skip
                // the preload and only retry.
                FontLoader.fontsPreloaded = true
                for (font in FontType.values()) {
                    FontLoader.loadFont(context, font)
                }
            }
            // If this retry throws too, the exception leaves the constructor.
            setTypeface(FontLoader.fontAt(context, index))
        }
        // Zero when attribute 1 is absent, which leaves drawables at their intrinsic size.
        drawableSize = a.getDimension(1, 0f)
        // Auto-size is enabled by attribute 2. Its minimum comes from attribute 3, or falls back
        // to 8sp in pixels. Vertical centering replaces only the vertical part of the existing
        // gravity.
        if (a.getBoolean(2, false)) {
            autoSizeAttr = true
            minTextSize = a.getDimensionPixelSize(3, minTextSize)
            setGravity((getGravity() and Gravity.VERTICAL_GRAVITY_MASK.inv()) or Gravity.CENTER_VERTICAL)
            updateAutoSizeText()
        }
        a.recycle() // Recycle the TypedArray.
        // Drawables given in XML are set by the superclass constructor before drawableSize is read
        // above, so they are scaled here once the size is known.
        scaleCompoundDrawables()
    }

    private fun getDrawablesImp(): Array<Drawable?> {
        // Returns start, top, end and bottom in that order; callers use index 0 for start and 2
        // for end.
        return getCompoundDrawablesRelative()
    }

    /**
     * With a fixed size, the bounds come from scaleDrawable through the setCompoundDrawablesRelative
     * override. Otherwise each drawable gets its intrinsic bounds.
     */
    private fun setDrawablesImp(drawables: Array<Drawable?>) {
        if (drawableSize > 0f) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /** Puts the drawable [resId] at the start of the text; the other compound drawables stay. */
    fun setIcon(resId: Int) {
        val drawables = getDrawablesImp()
        drawables[0] = AppCompatResources.getDrawable(context, resId)
        setDrawablesImp(drawables)
    }

    /**
     * Keeps the top, end and bottom drawables and drops only the start one.
     */
    fun clearStartDrawable() {
        val drawables = getDrawablesImp()
        drawables[0] = null
        setDrawablesImp(drawables)
    }

    /**
     * Resizes the drawables already attached to fit drawableSize; does nothing when no size is
     * set.
     */
    fun scaleCompoundDrawables() {
        if (drawableSize > 0) {
            for (d in getCompoundDrawablesRelative()) {
                if (d != null) {
                    scaleDrawable(d)
                }
            }
            // Sets the same drawables again so the view takes up their new bounds; calling super
            // skips the override, which would only scale them a second time.
            super.setCompoundDrawablesRelative(getCompoundDrawablesRelative().get(0), getCompoundDrawablesRelative().get(1), getCompoundDrawablesRelative().get(2), getCompoundDrawablesRelative().get(3))
        }
    }

    fun scaleDrawable(drawable: Drawable?) {
        if (drawableSize > 0 && drawable != null) {
            // The longer side is fitted to drawableSize and the aspect ratio kept: with
            // drawableSize 24 and a 48 x 32 drawable, scale is 0.5 and the bounds become 24 x 16.
            val scale: Float = drawableSize / Math.max(drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth())
            drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * scale).toInt(), (drawable.getIntrinsicHeight() * scale).toInt())
        }
    }

    final override fun isFocused(): Boolean {
        // Marquee text scrolls only while the view is focused or selected, so reporting focus
        // whenever autoScroll is on keeps it moving without taking real focus.
        return autoScroll || super.isFocused()
    }

    fun updateAutoSizeText() {
        // Text size is in pixels, the same unit as minTextSize and the COMPLEX_UNIT_PX
        // configuration below.
        val textSize: Int = getTextSize().toInt()
        // When the current size is not above the minimum, the auto-size configuration is left as
        // it was.
        if (minTextSize < textSize) {
            val autoSizeMaxTextSize: Int = getTextSize().toInt()
            // The step is scaledDensity truncated to whole pixels, at least 1; for example 2.625
            // gives 2 px, so a 42 px text with a 21 px minimum sizes between 21 and 42 px in 2 px
            // steps.
            val autoSizeStepGranularity = Math.max(1, scaledDensity.toInt())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setAutoSizeTextTypeUniformWithConfiguration(minTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX)
            } else {
                setAutoSizeTextTypeUniformWithConfiguration(minTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX)
            }
        }
    }

    public final override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // With auto scroll on, focus loss is not passed on, so the view stays focused.
        if (autoScroll) {
            if (focused) {
                super.onFocusChanged(true, direction, previouslyFocusedRect)
            }
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    final override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // With auto scroll on, window focus loss is not passed on.
        if (autoScroll) {
            if (hasWindowFocus) {
                super.onWindowFocusChanged(true)
            }
        } else {
            super.onWindowFocusChanged(hasWindowFocus)
        }
    }

    fun setAutoScroll(isAutoScroll: Boolean) {
        autoScroll = isAutoScroll
        // Passing false only clears the flag; the ellipsize, repeat and single-line settings
        // applied earlier stay.
        if (isAutoScroll) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE)
            // Int.MAX_VALUE makes the marquee repeat practically without end.
            setMarqueeRepeatLimit(Int.MAX_VALUE)
            setLines(1)
            setSingleLine(true)
        }
    }

    /**
     * Each Drawable setter scales its arguments before passing them on; scaleDrawable skips null
     * drawables.
     */
    final override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        scaleDrawable(left)
        scaleDrawable(top)
        scaleDrawable(right)
        scaleDrawable(bottom)
        super.setCompoundDrawables(left, top, right, bottom)
    }

    final override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        scaleDrawable(start)
        scaleDrawable(top)
        scaleDrawable(end)
        scaleDrawable(bottom)
        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }

    final override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        scaleDrawable(start)
        scaleDrawable(top)
        scaleDrawable(end)
        scaleDrawable(bottom)
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    final override fun setCompoundDrawablesWithIntrinsicBounds(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        scaleDrawable(left)
        scaleDrawable(top)
        scaleDrawable(right)
        scaleDrawable(bottom)
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /**
     * Применить указанный цвет к иконкам drawable, назначенным в свойствах [TextView.setCompoundDrawables].
     *
     * @param color color to apply.
     */
    fun setDrawableTint(@ColorInt color: Int) {
        val colorStateList: ColorStateList = ColorStateList.valueOf(color)
        // From API 24 the tint goes through DrawableTints; older versions use the AppCompat
        // support tint list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DrawableTints.setCompoundDrawableTintList(this, colorStateList)
        } else {
            setSupportCompoundDrawablesTintList(colorStateList)
        }
    }

    /**
     * When auto-size is enabled by the attribute, reapplies it so its maximum follows the new text size.
     */
    final override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        if (autoSizeAttr) {
            updateAutoSizeText()
        }
    }

    fun setTypeface(typeface: FontType) {
        super.setTypeface(FontLoader.typeface(getContext(), typeface))
    }

    /**
     * A resource id of 0 leaves that slot as it is, and when both ids are 0 nothing is set at all.
     */
    fun setCompoundDrawableResources(@DrawableRes startIcon: Int = 0, @DrawableRes endIcon: Int = 0) {
        if (startIcon != 0 || endIcon != 0) {
            val drawables = getDrawablesImp()
            if (startIcon != 0) {
                // A failed drawable lookup is swallowed and leaves the existing drawable in that
                // slot.
                runCatching {
                    drawables[0] = ContextCompat.getDrawable(getContext(), startIcon)
                }
            }
            if (endIcon != 0) {
                runCatching {
                    drawables[2] = ContextCompat.getDrawable(getContext(), endIcon)
                }
            }
            setDrawablesImp(drawables)
        }
    }

    /** Shows [icon] at the start, keeping the end icon. */
    fun setDrawableStart(@DrawableRes icon: Int) {
        setCompoundDrawableResources(startIcon = icon)
    }

    final override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // The superclass gives the loaded drawables their intrinsic bounds, so they are rescaled
        // to drawableSize afterwards.
        scaleCompoundDrawables()
    }

    final override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        scaleCompoundDrawables()
    }

    companion object {
        const val DEFAULT_AUTOSCROLL = false

        /**
         * [setCompoundDrawableResources] with its defaults chosen by [mask]: bit 1 leaves the start
         * icon at 0, bit 2 the end icon.
         */
        @JvmStatic
        fun setCompoundDrawableResources(view: FontableTextView, startIcon: Int, endIcon: Int, mask: Int) {
            // For example, mask 1 with icons A and B sets only B at the end, and mask 3 passes two
            // zeros and changes nothing.
            view.setCompoundDrawableResources(
                if (mask and 1 != 0) 0 else startIcon,
                if (mask and 2 != 0) 0 else endIcon
            )
        }

        private const val SMALL_TEXT = 8
    }
}
