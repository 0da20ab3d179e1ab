/*
 * Handles clicks on rows of the registration form's RecyclerView, with the action code given at
 * construction choosing the behaviour. Code 0 opens a camera/gallery chooser for an image row,
 * code 1 opens a date picker for a date row, and any other code toggles a checkable row. Each
 * branch first finds the clicked view's adapter position and stops if it is negative. The chooser
 * dialog is built once and kept on the fragment, so its OK handler reads the target row from
 * fragment state set on each click.
 */
package app.registration

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.form.CheckableField
import app.form.DateField
import app.form.ImageField
import app.model.ImageHolder
import app.picker.PickerDialogController
import com.google.android.material.datepicker.A_2
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.SingleDateSelector
import java.util.Calendar
import ru.seltetia.android.pult.R

class ItemClickAction(
    private val action: Int,
    private val fragment: RegistrationFormFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> {
                // The position comes from the row's layout params, so view must be a direct
                // RecyclerView child. With no binding the position is -1 and the click is ignored.
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1

                if (position < 0) return

                // Saved on the fragment because the reused dialog's OK handler runs later and
                // cannot capture this click's position.
                fragment.pendingFieldIndex = position

                // Built only on the first click. Later clicks reuse the dialog and only update its
                // state below.
                if (fragment.dialog == null) {
                    val localContext = fragment.requireContext()

                    val pickerDialog = PickerDialogController(localContext)
                    val dialogBuilder = DialogBuilder(pickerDialog, 8)

                    dialogBuilder.setItems(
                        listOf(
                            fragment.getString(R.string.label_image_picker_upload_camera),
                            fragment.getString(R.string.label_image_picker_upload_gallery),
                        ),
                    )
                    dialogBuilder.setPositiveButton(R.string.label_ok) {
                        // The index and the photo are each cleared after reading, so the next use
                        // of the dialog starts from -1 and no photo.
                        val fieldIndex = fragment.pendingFieldIndex
                        fragment.pendingFieldIndex = -1
                        val image = fragment.takenPhoto
                        fragment.takenPhoto = null
                        fragment.refreshItem(fieldIndex, image, isDialogAction = true)

                        fragment.blockShowDialog = false
                        fragment.dialog?.dismiss()
                    }
                    pickerDialog.buttons.setNegativeButton(R.string.label_cancel, null)
                    fragment.dialog = dialogBuilder.build()
                }

                val item = fragment.getFields()?.getOrNull(position)

                fragment.dialog?.adapter?.apply {
                    selectedId = 0
                    notifyDataSetChanged()
                }
                fragment.dialog?.apply {
                    // The image field's hint is shown in the error view. A row that is not an
                    // ImageField gets an empty string.
                    val hint = (item as? ImageField)?.hint ?: ""
                    dialog?.apply {
                        errorView?.visibility = View.VISIBLE
                        errorView?.text = hint
                    }
                }
                fragment.dialog?.refreshDialog()
            }
            1 -> {
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1

                if (position < 0) return

                val item = fragment.getFields()?.getOrNull(position)
                if (item is DateField) {
                    val calendar = Calendar.getInstance()
                    fragment.context?.let {
                        // Material 1.4.0 has no setFirstDayOfWeek: the grid starts on the locale's first day (Monday for ru).
                        val constraints = CalendarConstraints.Builder()
                        // The dateLimit ordinal picks a validator. Ordinal 1 allows only days
                        // before now, and ordinal 2 allows only days from the time A_2.f()
                        // returns. Any other ordinal leaves every day selectable.
                        when (item.dateLimit.ordinal) {
                            1 -> constraints.setValidator(DateValidatorPointBackward.before(calendar.timeInMillis))
                            2 -> constraints.setValidator(DateValidatorPointForward.from(A_2.f().timeInMillis))
                        }

                        val pickerBuilder = ImageHolder(SingleDateSelector())
                        // tint gets the field's saved date in milliseconds, or the current time
                        // when the field has none yet.
                        pickerBuilder.tint = (item.calendar ?: calendar).timeInMillis
                        pickerBuilder.refCount = R.string.label_save
                        pickerBuilder.extra = constraints.build()
                        val picker = pickerBuilder.createDatePicker()

                        // The callback gets the position so that only this row is redrawn once the
                        // date is stored.
                        picker.addOnPositiveButtonClickListener(DateSelectionCallback(item, fragment, position))

                        picker.show(fragment.childFragmentManager, "datePickerDialog")
                    }
                }
            }
            else -> {
                val position = if (fragment.binding != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1

                if (position < 0) return

                val item = fragment.getFields()?.getOrNull(position)
                if (item is CheckableField) {
                    // Flips the stored state directly, then redraws just this row so the view
                    // matches the field.
                    item.checked = !item.checked
                    fragment.adapter?.notifyItemChanged(position)
                }
            }
        }
    }
}
