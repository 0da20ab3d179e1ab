/*
 * Holds the state of a filter dialog on the paid shifts screen and builds its summary text. A
 * coroutine scope, the short weekday names, a settings repository and an empty selection list are
 * all created at construction. The view fields, the dialog and the save job start null.
 * dismissDialog clears the current filter before closing the dialog. buildSummary reads that
 * filter, so after a dismissal it returns only the fixed closing line.
 */
package app.dialogs

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.time.TrueTimeClock
import app.common2.DateFormats
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.dispatch3.UiActionDispatcher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.util4.InputUtils
import melvalio.MelvaLioModel
import melvalio.ConditionType as MelvaLioType
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.SegmentedView
import time.DateFormatter
import java.util.Calendar

class PaidShiftsFilterDialog(context: PaidShiftsActivity, on_confirmed: UiActionDispatcher) {

	@JvmField val activity: PaidShiftsActivity = context
	@JvmField val onConfirmed: UiActionDispatcher = on_confirmed

	val scope = ScopeFactory.create()
	/**
	 * Starts empty; anything of any type can be added.
	 */
	@JvmField val selectedItems = arrayListOf<Any>()
	val shifts = InputUtils.getShortWeekdays2()
	/**
	 * The provider's result is cast to PultSettings, so a provider returning another type throws
	 * here, during construction.
	 */
	val repository = AppComponentHolder.getAppComponent().pultSettingsProvider.get() as PultSettings

	var fromTextView: FontableTextView? = null
	var toTextView: FontableTextView? = null
	var summaryTextView: FontableTextView? = null
	@JvmField var segmentedView: SegmentedView? = null
	var container: View? = null
	var titleView: TextView? = null
	var footerView: TextView? = null
	@JvmField var filter: MelvaLioModel? = null
	var dialog: Dialog? = null
	var saveJob: Job? = null

	fun dismissDialog() {
		// The filter is cleared even if the dismiss below fails. Any exception from dismiss is
		// swallowed, so this call never throws.
		filter = null
		try {
			dialog?.dismiss()
		} catch (ignore: Exception) {
		}
	}

	fun buildSummary(): String {
		var summary = ""
		// A null filter gives a null type, which skips the time line. The summary is then just the
		// closing string resource.
		val type = filter?.type
		val resources = activity.resources
		if (type == MelvaLioType.TIME_RANGE) {
			// The calendar uses TrueTimeClock's zone and time rather than the device clock.
			val calendar = Calendar.getInstance(TrueTimeClock.timeZone)
			calendar.timeInMillis = TrueTimeClock.currentTimeMillis()
			// The shown time is three minutes ahead of now in the TrueTimeClock zone. For example,
			// at 14:58 the line shows 15:01.
			calendar.add(Calendar.MINUTE, 3)
			summary += buildString {
				append("")
				append(
					resources.getString(
						2131953024,
						DateFormatter.formatCalendar(DateFormats.getTimeFormat(), calendar, TrueTimeClock.timeZone)
					)
				)
			} + "\n"
		}
		// With a TIME_RANGE filter the result is the formatted time line, a line break, then this
		// string; otherwise it is this string alone.
		return summary + resources.getString(2131953021)
	}
}
