/*
 * Handles clicks on the taxi reservation settings screen, with kind choosing which control the
 * listener serves. Most kinds act on fragment.presenter and report back through its viewState.
 * Kinds 5, 6 and any other value pass a TimeSlot to presenter.updateTimeView. Kind 1 reads the
 * time picker back and uses fragment.notifyMode to decide whether the chosen time goes to the base
 * date or to one end of the not-notify range.
 */
package app.events

import android.content.Intent
import android.view.View
import app.common2.DateFormats
import app.common2.MessageResources
import time.DateFormatter
import app.util4.Toaster
import java.util.Calendar
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity

class ReservationClickListener(
    val fragment: APSettTaxiReservationFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val presenter = fragment.presenter
                // Toggles auto-fill and mirrors the new value into the button's enabled state.
                presenter.isAutoFill = !presenter.isAutoFill
                presenter.viewState.setButtonEnabled(presenter.isAutoFill)
            }
            1 -> {
                // Nothing happens when no time picker dialog exists.
                fragment.timePickerDialog?.let { picker ->
                    val presenter = fragment.presenter
                    val mode = fragment.notifyMode
                    // % 24 keeps the hour in 0..23, so a picker reporting 24 is stored as 0.
                    val hour = picker.hour % 24
                    val minute = picker.minute

                    // BASE edits the reservation date itself and shows it in the time format; the
                    // other two slots edit the start or end of the range.
                    when (mode) {
                        TimeSlot.BASE -> {
                            presenter.date.set(Calendar.HOUR_OF_DAY, hour)
                            presenter.date.set(Calendar.MINUTE, minute)
                            presenter.viewState.setSelected(
                                DateFormatter.formatCalendar(
                                    DateFormats.getTimeFormat(),
                                    presenter.date,
                                    null
                                )
                            )
                        }
                        TimeSlot.NOT_NOTIFY_FROM -> {
                            presenter.startRange.setTime(hour, minute)
                            presenter.viewState.openChat(presenter.startRange.getFormatTime())
                        }
                        TimeSlot.NOT_NOTIFY_TO -> {
                            presenter.endRange.setTime(hour, minute)
                            presenter.viewState.showError(presenter.endRange.getFormatTime())
                        }
                    }
                }
            }
            2 -> {
                val presenter = fragment.presenter
                // The state is reset first and then redrawn, so the view reflects the reset
                // values.
                presenter.resetState()
                presenter.updateView()
            }
            3 -> {
                try {
                    // Request code 13 identifies the address search result when it returns to the
                    // fragment; if the screen cannot be started, a toast is shown instead, but
                    // only while the fragment is attached to an activity.
                    fragment.startActivityForResult(
                        Intent(fragment.activity, FindAddressManuallyActivity::class.java),
                        13
                    )
                } catch (e: Exception) {
                    fragment.activity?.let {
                        Toaster.show(it, MessageResources.errorOpenScreen)
                    }
                }
            }
            4 -> {
                val presenter = fragment.presenter
                // Passes the current date in epoch milliseconds to the date selection view.
                presenter.viewState.selectDate(presenter.date.timeInMillis)
            }
            5 -> {
                fragment.presenter.updateTimeView(TimeSlot.BASE)
            }
            6 -> {
                fragment.presenter.updateTimeView(TimeSlot.NOT_NOTIFY_FROM)
            }
            else -> {
                fragment.presenter.updateTimeView(TimeSlot.NOT_NOTIFY_TO)
            }
        }
    }
}
