package ru.seltetia.android.pult.ui.view.edittext

import android.content.Context
import android.util.AttributeSet
import app.phonemask.format.SelectionListener
import com.google.android.material.textfield.TextInputEditText

/**
 * The phone number field that a PhoneMaskWatcher formats. Besides text changes, the watcher is
 * told where the cursor moves, so it can keep it out of the mask's fixed part.
 */
open class PhoneMaskTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : TextInputEditText(context, attrs, defStyleAttr) {

    private var selectionListener: SelectionListener? = null

    fun setOnSelectionChangedListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Called from the super constructor too, before the field is set.
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }
}
