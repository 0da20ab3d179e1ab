// Stand-in for the parts of Material's date picker dialog that the library keeps internal: the
// confirm button, the toggle between the calendar and the text input, the input mode and the date
// picked so far.
package com.google.android.material.datepicker

import android.view.View
import com.google.android.material.R
import com.google.android.material.internal.CheckableImageButton

class o_2(
    /** The confirm button, enabled once a date is picked. */
    @JvmField val z: View,
    /** The toggle between the calendar (unchecked) and the text input (checked). */
    @JvmField val x: CheckableImageButton,
    private val selector: Selection,
    /** Shows the page of the given input mode: 0 the calendar, 1 the text input. */
    private val showMode: (Int) -> Unit
) {

    /** The date picked so far, in [a]; null while none is. */
    class Selection {
        @JvmField
        var a: Long? = null
    }

    /** The input mode shown: 0 the calendar, 1 the text input. */
    @JvmField
    var m: Int = 0

    fun Y7(): Selection = selector

    /** Tells accessibility services which mode a tap on [toggle] switches to. */
    fun O9(toggle: CheckableImageButton) {
        toggle.contentDescription = toggle.context.getString(
            if (toggle.isChecked) R.string.mtrl_picker_toggle_to_calendar_input_mode
            else R.string.mtrl_picker_toggle_to_text_input_mode
        )
    }

    fun x8() {
        showMode(m)
    }
}
