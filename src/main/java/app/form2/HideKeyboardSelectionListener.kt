package app.form2

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

/**
 * Item selection on a form dropdown ([DropdownViewHolder]): once an item is picked the soft
 * keyboard is put away, since the text came from the list.
 */
class HideKeyboardSelectionListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val anchor = parent ?: view ?: return
        val imm = anchor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(anchor.windowToken, 0)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
