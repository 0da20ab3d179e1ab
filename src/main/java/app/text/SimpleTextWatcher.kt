package app.text

import android.text.Editable
import android.text.TextWatcher

/**
 * A [TextWatcher] with empty default callbacks; [beforeTextChanged] cannot be overridden.
 */
abstract class SimpleTextWatcher : TextWatcher {
    /**
     * This is final, so subclasses can only react during or after a change.
     */
    final override fun beforeTextChanged(source: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(source: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(source: Editable) {}
}
