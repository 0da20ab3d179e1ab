/*
 * Loads and saves a taxi reservation for APSettTaxiReservationPresenter: kind 0 loads, and any
 * other value saves. Both paths run the repository call on the dispatcher taken from the
 * repository's DispatcherHolder, then drive the view state with the result. Loading copies the
 * response's date, steps, windows and location into presenter fields. Saving reads those same
 * fields back, so a save sends whatever the last load and any edits left there.
 */
package app.events

import app.settings.PendingKey.LAST_RESERVATION_ADDRESS
import app.util.AppUtils.getTemporaryValue
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.withContext
import app.api.response.CalendarResponse
import app.api.response.BareErrorResponse
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationPresenter
import app.common2.DateFormats

class TaxiReservationLoadLambda(
  private val kind: Int,
  private val presenter: APSettTaxiReservationPresenter,
) {

  /**
   * Both branches return Unit. Because kind is fixed at construction, one instance always performs
   * the same action.
   */
  suspend fun run() =
    when (kind) {
      0 -> loadReservation()
      else -> saveReservation()
    }

  /**
   * Content and progress are shown with the message box hidden before the request. Progress is
   * hidden again before the result is inspected, whichever way the call ends.
   */
  private suspend fun loadReservation() {
    presenter.viewState.apply {
      showContent()
      hideMessageBox()
      showProgress()
    }

    val repository = presenter.taxiRepository
    // The cast requires the repository's dispatchers object to be a DispatcherHolder. Any other
    // type throws ClassCastException here, before the request is made.
    val result =
      withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
        repository.getOrder()
      }

    presenter.viewState.hideProgress()
    // Only an ok CalendarResponse fills the presenter. Otherwise an BareErrorResponse shows the
    // message box and any other result dismisses it.
    if (result.isOk && result is CalendarResponse) {

      presenter.isReservationEnabled = true
      result.date?.let { presenter.date = it }
      // minValue feeds minuteStep and maxValue feeds hourStep, each converted with toInt. A field
      // keeps its previous value when the response omits it.
      result.minValue?.let { presenter.minuteStep = it.toInt() }
      result.maxValue?.let { presenter.hourStep = it.toInt() }

      val startWindow = result.startWindow
      val endWindow = result.endWindow
      // The windows are applied only as a pair. If either one is missing, isAutoFill, startRange
      // and endRange keep whatever they held before.
      if (startWindow != null && endWindow != null) {
        presenter.isAutoFill = true
        presenter.startRange = startWindow
        presenter.endRange = endWindow
      }

      // Cleared first so that a response without a location leaves no stale text.
      // presenter.reservation itself is not cleared in that case.
      presenter.reservationText = null
      result.location?.let { p ->
        presenter.reservation = p
        // The two coordinates' toString values are joined by a comma with no space, and the result
        // is passed to getTemporaryValue under LAST_RESERVATION_ADDRESS.
        val address = p.xCoord.toString() + "," + p.yCoord.toString()
        presenter.reservationText =
          getTemporaryValue(LAST_RESERVATION_ADDRESS, address)
      }
      presenter.viewState.hideMessageBox()
      presenter.viewState.hideContent()
      presenter.updateView()
    } else {
      if (result is BareErrorResponse) {
        presenter.viewState.showMessageBox()
      } else {
        presenter.viewState.dismissMessageBox()
      }
    }
  }

  private suspend fun saveReservation() {
    val minDate = presenter.minDate
    val maxDate = presenter.maxDate
    val date = presenter.date

    // A missing reservation point turns the save into a no-argument setBookApplication call, and
    // the date check below is skipped.
    val disable = presenter.reservation == null

    // The date range is only checked when a reservation point is set
    if (!disable && (minDate.timeInMillis > date.timeInMillis || date.timeInMillis > maxDate.timeInMillis)) {
      // The bounds are inclusive, so a date equal to maxDate passes. On failure both bounds are
      // formatted for the user, and no request or progress dialog follows.
      presenter.viewState.showIncorrectDate(
        DateFormats.getDateTimeFullFormat().format(minDate, null),
        DateFormats.getDateTimeFullFormat().format(maxDate, null)
      )
      return
    }

    presenter.viewState.showProgressDialog()
    val repository = presenter.taxiRepository
    val result =
      if (disable) {
        withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
          repository.setBookApplication()
        }
      } else {
        val minuteStep = presenter.minuteStep
        val hourStep = presenter.hourStep
        val autoFill = presenter.isAutoFill
        // Window bounds are sent only when autofill is on; otherwise null is passed for both.
        val startRange = if (autoFill) presenter.startRange else null
        val endRange = if (autoFill) presenter.endRange else null
        val point = presenter.reservation
        // A null point would yield 0.0 for each coordinate.
        val x = point?.xCoord?.toDouble() ?: 0.0
        val y = point?.yCoord?.toDouble() ?: 0.0
        withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
          repository.setBookApplication(
            date,
            minuteStep,
            hourStep,
            startRange,
            endRange,
            x,
            y
          )
        }
      }
    presenter.viewState.hideProgressDialog()
    if (result.isOk) {
      presenter.viewState.showSavedMessage()
    } else {
      // The message is resolved only when the result carries a response. A null or empty message
      // falls back to the cannot-connect dialog.
      val message = result.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }

      if (message.isNullOrEmpty()) {
        presenter.viewState.showCannotConnectDialog()
      } else {
        presenter.viewState.showInfo(message)
      }
    }
  }
}
