package callbacks

import android.view.View
import android.widget.EditText

/**
 * When a price field gains focus its whole text is selected, so a typed price replaces the old
 * one. The selection is posted, because the field places its cursor after this callback.
 */
class PriceFocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val field = view as? EditText ?: return
        if (hasFocus) {
            field.post { field.selectAll() }
        }
    }
}
