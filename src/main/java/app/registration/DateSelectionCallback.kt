/*
 * Stores a date chosen in a Material date picker into a DateField and redraws its row. The
 * OK-button listener and direct calls both run invoke, which creates the field's Calendar the
 * first time a date is set.
 */
package app.registration

import app.form.DateField
import app.form.FormField
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import java.util.Calendar

class DateSelectionCallback(
    private val item: FormField,
    private val fragment: RegistrationFormFragment,
    private val position: Int,
) : (Long) -> Unit, MaterialPickerOnPositiveButtonClickListener<Long> {
    /** The picker's OK button hands the picked day's UTC milliseconds here. */
    override fun onPositiveButtonClick(selection: Long) = invoke(selection)

    override fun invoke(selection: Long) {
        // Throws if item is not a DateField.
        val dateField = item as DateField
        if (dateField.calendar == null) {
            dateField.calendar = Calendar.getInstance()
        }
        dateField.calendar?.timeInMillis = selection

        fragment.adapter?.notifyItemChanged(position)
    }
}
