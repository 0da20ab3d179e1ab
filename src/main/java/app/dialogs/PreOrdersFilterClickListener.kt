package app.dialogs

import android.os.Bundle
import android.view.View
import app.events.PendingAction
import app.helpers.ActivityHelper
import app.model.ImageHolder
import app.ui.dispatch.ActionDispatcher
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeModel
import java.util.Calendar

/**
 * Code 7 (else) is the time picker's positive-button handler, registered by code 6.
 */
class PreOrdersFilterClickListener(dialog: PreOrdersFilterDialog, type: Int) : View.OnClickListener {
	val filterHolder: PreOrdersFilterDialog = dialog
	val action: Int = type

	override fun onClick(view: View) {
		when (action) {
			0 -> {
				filterHolder.firstCheckBox?.toggle()
				// The flag is read back from the checkbox after toggling. A missing checkbox sets
				// it to false.
				filterHolder.current_filter.flagA = filterHolder.firstCheckBox?.isChecked ?: false
			}
			1 -> {
				filterHolder.secondCheckBox?.toggle()
				filterHolder.current_filter.flagB = filterHolder.secondCheckBox?.isChecked ?: false
			}
			2 -> {
				val callback = filterHolder.callback
				// The callback receives the filter before the dialogs are dismissed.
				callback.invoke(filterHolder.current_filter)
				filterHolder.dismissAll()
			}
			3 -> {
				val defaultFilter = ActivityHelper.defaultDateSelection()
				// Reset replaces the whole filter object, so the views must be refreshed from the
				// new one.
				filterHolder.current_filter = defaultFilter
				filterHolder.updateViews()
			}
			4 -> {
				filterHolder.dismissAll()
			}
			5 -> {
				// The date picker is built only once. Its initial selection comes from the filter
				// date at that moment, and later opens reuse it unchanged.
				if (filterHolder.datePickerDialog == null) {
					val builder = com.google.android.material.datepicker.CalendarConstraints.Builder()
					builder.setFirstDayOfWeek(2)
					val validFromMillis = com.google.android.material.datepicker.A_2.f().timeInMillis
					builder.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(validFromMillis))
					val constraints = builder.build()
					val selection = com.google.android.material.datepicker.SingleDateSelector()
					val holder = ImageHolder(selection)
					holder.refCount = 2131953411
					holder.tint = filterHolder.current_filter.date.timeInMillis
					holder.extra = constraints
					val datePicker = holder.createDatePicker()
					filterHolder.datePickerDialog = datePicker

					val dispatch = ActionDispatcher(filterHolder, 15)
					val bundle = PendingAction(2, dispatch)
					datePicker.addOnPositiveButtonClickListener(bundle)
				}
				val picker = filterHolder.datePickerDialog
				if (picker != null) {
					val shownDialog = picker.dialog
					// If the picker is already on screen, it is not shown a second time.
					if (shownDialog != null && shownDialog.isShowing) {
						return
					}
				}
				filterHolder.datePickerDialog?.show(filterHolder.fragmentManager, "pre_orders_date_picker")
			}
			6 -> {
				val currentPicker = filterHolder.timePickerDialog
				if (currentPicker == null) {
					val model = TimeModel(1)
					model.setMinute(0)
					model.setHourOfDay(0)
					model.setHourOfDay(filterHolder.current_filter.date.get(Calendar.HOUR_OF_DAY))
					model.setMinute(filterHolder.current_filter.date.get(Calendar.MINUTE))
					val picker = MaterialTimePicker()
					val args = Bundle()
					args.putParcelable("TIME_PICKER_TIME_MODEL", model)
					args.putInt("TIME_PICKER_INPUT_MODE", 1)
					args.putInt("TIME_PICKER_TITLE_RES", 2131953413)
					args.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0)
					args.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0)
					args.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0)
					picker.setArguments(args)
					filterHolder.timePickerDialog = picker

					val dispatch = PreOrdersFilterClickListener(filterHolder, 7)
					picker.addOnPositiveButtonClickListener(dispatch)
				} else {
					currentPicker.setHour(filterHolder.current_filter.date.get(Calendar.HOUR_OF_DAY))
					filterHolder.timePickerDialog?.setMinute(filterHolder.current_filter.date.get(Calendar.MINUTE))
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
				// Only the hour and minute change. The filter's day and seconds are kept. Nothing
				// happens if the time picker was never created.
				filterHolder.timePickerDialog?.let { picker ->
					filterHolder.current_filter.date.set(Calendar.HOUR_OF_DAY, picker.hour)
					filterHolder.current_filter.date.set(Calendar.MINUTE, picker.minute)
					filterHolder.updateViews()
				}
			}
		}
	}
}
