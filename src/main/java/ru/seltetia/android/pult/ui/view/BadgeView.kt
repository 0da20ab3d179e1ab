/*
 * Inflates a badge layout into itself and switches between two children: a text view and a
 * background view whose drawable comes from a styled attribute. setBadgeText decides which child
 * is visible and hideBadge hides both. showBadge changes only the container's own visibility, so
 * callers combine these calls to move between states.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs

/**
 * Вью-бедж.
 * Показывает либо текст, либо фоновую картинку.
 */
class BadgeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val backgroundView: View?
    val textView: FontableTextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.badge_view, this, true)
        backgroundView = findViewById(R.id.BadgeView_drawableBottom)
        textView = findViewById(R.id.BadgeView_text)

        // Attributes come from the layout only. When drawableBottom is absent, the background view
        // falls back to cart_step_info_bottom. A missing backgroundText leaves the text view's own
        // background in place.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BadgeView, 0, 0)
        val bottomDrawableResId = typedArray.getResourceId(
            R.styleable.BadgeView_drawableBottom,
            R.drawable.cart_step_info_bottom
        )
        val textBackground = typedArray.getDrawable(R.styleable.BadgeView_backgroundText)

        backgroundView?.run { setBackgroundResource(bottomDrawableResId) }
        textBackground?.run { textView?.run { background = textBackground } }

        typedArray.recycle()

        // In the layout editor, the badge previews its background-only state.
        if (isInEditMode) {
            setBadgeText(null)
        }
    }

    fun setBadgeText(text: String?) {
        // A null or empty string hides the text view without clearing its previous text and shows
        // the background view instead.
        if (text != null && text.isNotEmpty()) {
            textView?.apply { visibility = View.VISIBLE }
            textView?.apply { this.text = text }
            backgroundView?.apply { visibility = View.GONE }
        } else {
            textView?.apply { visibility = View.GONE }
            backgroundView?.apply { visibility = View.VISIBLE }
        }
    }

    fun hideBadge() {
        backgroundView?.apply { visibility = View.GONE }
        textView?.apply { visibility = View.GONE }
    }

    /**
     * Makes the badge itself visible; its children keep whatever setBadgeText or hideBadge left.
     */
    fun showBadge() {
        visibility = View.VISIBLE
    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
