// Stand-in for Material's DateFormatTextWatcher as the date picker's text input (single date
// selector) builds it; the library keeps it package-private. Its error callbacks read these fields.
package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat

class w_2(
    /** The text field whose error is set. */
    @JvmField val a: TextInputLayout,
    /** The format typed dates are parsed with. */
    @JvmField val c: DateFormat,
    /** The "out of range" message, with one %s for the date. */
    @JvmField val e: String,
    /** The selector's text field, whose error the selector keeps as its own. */
    @JvmField val j: TextInputLayout,
    /** Told that the selection is incomplete again. */
    @JvmField val i: IncompleteSelectionListener
) {
    fun interface IncompleteSelectionListener {
        fun a()
    }
}
