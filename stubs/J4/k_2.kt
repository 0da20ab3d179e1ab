// Stand-in for the dropdown end icon of a Material text field, which the Material library keeps
// internal: a tap opens the field's dropdown, or closes it when it shows.
package J4

import android.widget.AutoCompleteTextView

class k_2(private val input: AutoCompleteTextView) {

    fun t() {
        if (input.isPopupShowing) {
            input.dismissDropDown()
        } else {
            input.showDropDown()
        }
    }
}
