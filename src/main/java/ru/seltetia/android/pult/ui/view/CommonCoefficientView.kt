/*
 * Inflates a coefficient layout, binds its icon and text views, and renders a number either as a
 * multiplier or as a discount percentage. The constructor resolves both child views and throws if
 * either is missing. It then applies the optional icon-visibility attribute. Afterwards,
 * setCoefficient rewrites the text view's text, leading drawable and background through the
 * binding.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.d_2
import app.camera.CommentBinding
import encoding.NumberFormatter
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs

/**
 * Вью коэффициента.
 * Показывает иконку и текст с коэффициентом.
 * Поддерживает скрытие иконки.
 */
class CommonCoefficientView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val binding: CommentBinding

    init {
        // The layout is inflated detached and then added, so its root becomes the only child of
        // this LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.coefficient_view, this, false)
        addView(view)

        // Поиск дочерних вью разметки; при отсутствии любой из них - исключение
        val iconView = d_2.x(view, 2131363106) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(2131363106))
            )
        val textView = d_2.x(view, 2131363394) as FontableTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(2131363394))
            )
        binding = CommentBinding(4, iconView, textView)

        // The icon stays visible when no attributes are given or when the attribute is absent.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CoefficientWonView)
            val showIcon = typedArray.getBoolean(R.styleable.CoefficientWonView_coefficientWonShowIcon, true)
            iconView.visibility = if (showIcon) View.VISIBLE else View.GONE
            typedArray.recycle()
        }

        // The editor preview uses 1.5 to show the multiplier style.
        if (isInEditMode) {
            setCoefficient(1.5f)
        }
    }

    /**
     * Установить коэффициент.
     *
     * @param coefficient Коэффициент.
     */
    fun setCoefficient(coefficient: Float) {
        // Exactly 1 takes the multiplier branch, so it never shows as "-0%". Zero, negative and
        // NaN values match neither branch and leave the previous text, drawable and background
        // unchanged.
        if (coefficient >= 1) {
            (binding.secondView as FontableTextView).apply {
                text = "x" + NumberFormatter.formatFloat(2, coefficient, 4)
                FontableTextView.setCompoundDrawableResources(
                    this,
                    R.drawable.iconmoon_9_16_24_plus,
                    0,
                    6
                )
                setBackgroundResource(R.drawable.coefficient_won_plus)
            }
        } else if (coefficient > 0) {
            (binding.secondView as FontableTextView).apply {
                // The discount is rounded to the nearest whole percent: 0.75 gives
                // (1 - 0.75) * 100 = 25, shown as "-25%"; 0.8 gives 20, not the truncated 19.
                val value = Math.round((1f - coefficient) * 100)
                text = "-$value%"
                FontableTextView.setCompoundDrawableResources(
                    this,
                    R.drawable.iconmoon_9_16_24_minus,
                    0,
                    6
                )
                setBackgroundResource(R.drawable.coefficient_won_minus)
            }
        }
    }
}
