/*
 * Shows a whole percentage on a tinted background. setCoefficient finds the first threshold the
 * value does not exceed, takes the color at that index and paints a tinted copy of k2_coeff behind
 * the text, whose % sign is drawn smaller. The color list is loaded lazily on first use, and the
 * text view is bound in the constructor.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import app.mainprofile.SettingsAction
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import viewbinding.ViewBindingHolder

/**
 * Отображение коэффициента в процентах; цвет фона зависит от значения
 */
class K2CoefficientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField
    val binding: ViewBindingHolder
    @JvmField
    val thresholds: Array<Int>
    /**
     * Evaluated on the first setCoefficient call; entry i is the color for thresholds[i].
     */
    @JvmField
    val colorsLazy: kotlin.Lazy<List<Int>> = lazy { @Suppress("UNCHECKED_CAST") (SettingsAction(context, 1).invoke() as List<Int>) }
    private val colors: List<Int>
        private get() = colorsLazy.value

    fun setCoefficient(percent: Int) {
        val thresholdIndex = getThresholdIndex(percent)
        // An index beyond the color list falls back to its last color.
        val color = colors.getOrNull(thresholdIndex) ?: colors.last()

        // забиваем фоном
        (binding.root as FrameLayout).setBackground(backgroundDrawable(color))

        // форматируем текст, чтоб масштабировать %
        val text = binding.child as FontableTextView
        val str: String = "$percent%"
        val spannable = SpannableBuilder(text)
        // Only the % sign gets 80% of the current size; for example, 40 px text gives a 32 px
        // sign.
        spannable.addSpan(SpanWrapper(arrayOf("%"), AbsoluteSizeSpan((text.getTextSize() * 0.8).toInt(), false)))
        spannable.applySpans(str)
    }

    private fun getThresholdIndex(percent: Int): Int {
        thresholds.indices.forEach { i ->
            val threshHold = thresholds[i]
            // Needs the thresholds in ascending order: 65 returns index 1 (70), 60 returns 0, and
            // anything above 100 falls through to the last index.
            if (percent <= threshHold) {
                return i
            }
        }
        return thresholds.lastIndex
    }

    private fun backgroundDrawable(@ColorInt color: Int): Drawable? {
        val original = getContext().getDrawable(R.drawable.k2_coeff) ?: return null
        // 255 * 0.85 truncates to alpha 216; only the RGB of the chosen color is kept.
        val argb = Color.argb((255 * 0.85f).toInt(), Color.red(color), Color.green(color), Color.blue(color))
        val wrapped = DrawableCompat.wrap(original)
        // mutate keeps the tint from reaching other drawables loaded from the same resource.
        wrapped.mutate().setTint(argb)
        return wrapped
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_coefficient, this, false)
        addView(view)
        val text = d_2.x(view, R.id.text) as FontableTextView?
        if (text == null) {
            val resourceName = view.getResources().getResourceName(R.id.text)
            // The constructor fails when the inflated layout has no R.id.text view.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = ViewBindingHolder(4, view as FrameLayout, text)
        thresholds = arrayOf(60, 70, 80, 90, 100)
    }
}
