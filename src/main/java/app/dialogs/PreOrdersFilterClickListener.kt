/*
 * Handles clicks in the pre-orders filter dialog, with the index given at construction choosing
 * the reaction. The dialog's currentFilter is the shared state. Checkbox toggles, a reset to the
 * default date selection, and time picker confirmations all change it. Confirming passes it to the
 * dialog's callback before closing. The date picker is built once and kept on the dialog. The time
 * picker is rebuilt whenever its time no longer matches the filter. Both are shown only when not
 * already showing. The time picker's confirm button uses another instance of this class with index
 * 7, which lands in the else branch.
 */
package app.dialogs

import android.os.Bundle
import android.view.View
import app.events.PendingAction
import app.helpers.ActivityHelper
import app.model.ImageHolder
import app.ui.dispatch.ActionDispatcher
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar

class PreOrdersFilterClickListener(dialog: PreOrdersFilterDialog, type: Int) : View.OnClickListener {
	val filterHolder: PreOrdersFilterDialog = dialog
	val action: Int = type

	override fun onClick(view: View) {
		when (action) {
			0 -> {
				filterHolder.firstCheckBox?.toggle()
				// The flag mirrors the checkbox after its toggle; a missing checkbox leaves the
				// flag false. Index 2 does the same for the second flag.
				filterHolder.currentFilter.flagA = filterHolder.firstCheckBox?.isChecked ?: false
			}
			2 -> {
				filterHolder.secondCheckBox?.toggle()
				filterHolder.currentFilter.flagB = filterHolder.secondCheckBox?.isChecked ?: false
			}
			4 -> {
				val callback = filterHolder.callback
				// The callback gets the filter object itself, not a copy, before every dialog is
				// closed.
				callback.invoke(filterHolder.currentFilter)
				filterHolder.dismissAll()
			}
			1 -> {
				val defaultFilter = ActivityHelper.defaultDateSelection()
				// The default selection replaces the filter object, so later edits go to the new
				// one; updateViews then redraws the dialog from it.
				filterHolder.currentFilter = defaultFilter
				filterHolder.updateViews()
			}
			3 -> {
				filterHolder.dismissAll()
			}
			5 -> {
				// Built only on the first tap, with the filter's date at that moment. Later taps
				// reuse the same picker.
				if (filterHolder.datePickerDialog == null) {
					val builder = com.google.android.material.datepicker.CalendarConstraints.Builder()
					// Material 1.4.0 has no setFirstDayOfWeek: the grid starts on the locale's first day (Monday for ru).
					val validFromMillis = MaterialDatePicker.todayInUtcMilliseconds()
					// Days before today, measured in UTC, cannot be chosen.
					builder.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(validFromMillis))
					val constraints = builder.build()
					val selection = com.google.android.material.datepicker.SingleDateSelector()
					val holder = ImageHolder(selection)
					holder.refCount = 2131953411
					holder.tint = filterHolder.currentFilter.date.timeInMillis
					holder.extra = constraints
					// The holder receives a resource id, the filter's date in millis and the
					// constraints, and createDatePicker builds the picker from them.
					val datePicker = holder.createDatePicker()
					filterHolder.datePickerDialog = datePicker

					val dispatch = ActionDispatcher(filterHolder, 15)
					val bundle = PendingAction(2, dispatch)
					// A confirmed date goes through an ActionDispatcher with index 15 on the
					// filter dialog.
					datePicker.addOnPositiveButtonClickListener(bundle)
				}
				val picker = filterHolder.datePickerDialog
				if (picker != null) {
					val shownDialog = picker.dialog
					// A picker that is already on screen is not shown a second time, so repeated
					// taps do nothing.
					if (shownDialog != null && shownDialog.isShowing) {
						return
					}
				}
				filterHolder.datePickerDialog?.show(filterHolder.fragmentManager, "pre_orders_date_picker")
			}
			6 -> {
				val currentPicker = filterHolder.timePickerDialog
				// Material 1.4.0 pickers can't be reset to another time, so one at another time is built anew.
				if (currentPicker == null || currentPicker.hour != filterHolder.currentFilter.date.get(Calendar.HOUR_OF_DAY) || currentPicker.minute != filterHolder.currentFilter.date.get(Calendar.MINUTE)) {
					// A 24-hour picker opened in keyboard input mode at the filter's time.
					val picker = MaterialTimePicker.Builder()
						.setTimeFormat(TimeFormat.CLOCK_24H)
						.setHour(filterHolder.currentFilter.date.get(Calendar.HOUR_OF_DAY))
						.setMinute(filterHolder.currentFilter.date.get(Calendar.MINUTE))
						.setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
						.setTitleText(2131953413)
						.build()
					filterHolder.timePickerDialog = picker

					val dispatch = PreOrdersFilterClickListener(filterHolder, 7)
					// Index 7 has no case of its own, so confirming runs the else branch.
					picker.addOnPositiveButtonClickListener(dispatch)
				}
				val picker = filterHolder.timePickerDialog
				if (picker != null) {
					val shownDialog = picker.dialog
					if (shownDialog != null && shownDialog.isShowing) {
						return
					}
				}
				filterHolder.timePickerDialog?.show(filterHolder.fragmentManager, "pre_orders_time_picker")
			}
			else -> {
				// Copies the picker's hour and minute into the filter date and redraws. Example: a
				// confirmed 18:45 sets the date's hour to 18 and minute to 45, leaving the day
				// unchanged. No picker means no change.
				filterHolder.timePickerDialog?.let { picker ->
					filterHolder.currentFilter.date.set(Calendar.HOUR_OF_DAY, picker.hour)
					filterHolder.currentFilter.date.set(Calendar.MINUTE, picker.minute)
					filterHolder.updateViews()
				}
			}
		}
	}
}
