package ru.seltetia.android.pult.ui.view.edittext

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * Text input for a TextInputLayout. Some firmwares read the field's own hint, which the layout
 * has taken over, and show an empty one; this reports the layout's hint in that case. Being a
 * phone mask field too, the login screen's field can take a PhoneMaskWatcher.
 */
class FixedTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : PhoneMaskTextInputEditText(context, attrs, defStyleAttr) {

    override fun getHint(): CharSequence? {
        val own = super.getHint()
        if (!own.isNullOrEmpty()) return own
        var parent = parent
        while (parent != null) {
            if (parent is TextInputLayout) return parent.hint
            parent = parent.parent
        }
        return own
    }
}
