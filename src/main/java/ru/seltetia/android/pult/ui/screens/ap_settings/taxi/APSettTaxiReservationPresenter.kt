/*
 * Holds the state of a taxi reservation form and feeds it to a ReservationView through Moxy. init
 * takes the repository, error mapper and settings from the app component, sets minDate two hours
 * ahead and maxDate seven days ahead, and then calls resetState to fill in the form defaults.
 * requestLoad runs TaxiReservationLoadLambda in presenterScope, and checkRequests clears the form
 * and reloads it under its own retryJob guard. updateView pushes every field to the view, and
 * onFirstViewAttach checks working hours against the network clock or the app's own clock.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.events.ReservationView
import app.events.TimeSlot
import app.events.TaxiReservationLoadLambda
import app.geo2.LatLngPoint
import app.orders4.BookApplicationRepository
import app.util4.ErrorMessageMapper
import app.common2.DateFormats
import app.driver.settings.MessageCounter
import app.coroutine.PultSettings as PultSettingsHolder
import app.time.TrueTimeClock
import time.TimeOfDay
import android.os.Build
import android.os.SystemClock
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class APSettTaxiReservationPresenter : MvpPresenter<ReservationView>() {
    val taxiRepository: BookApplicationRepository
    val apiErrorUtils: ErrorMessageMapper
    lateinit var pultSettings: PultSettings
    /**
     * checkRequests does nothing while this is false.
     */
    var isReservationEnabled = false

    var reservation: LatLngPoint? = null
    var reservationText: String? = null
    val minDate: Calendar
    val maxDate: Calendar
    var date: Calendar

    var hourStep: Int
    var minuteStep: Int

    var isAutoFill : Boolean= false
    var startRange: TimeOfDay
    var endRange: TimeOfDay
    var isWorkingTime : Boolean = true

    var loadJob: Job? = null

    var retryJob: Job? = null

    init {
        val component = AppComponentHolder.getAppComponent()
        taxiRepository = component.bookApplicationRepositoryProvider.get()
        apiErrorUtils = component.getApiErrorUtils()
        pultSettings = component.pultSettingsProvider.get()

        minDate = Calendar.getInstance()
        maxDate = Calendar.getInstance()
        date = Calendar.getInstance()

        // These are the same defaults resetState uses, and updateView maps 500 to index 0.
        hourStep = 500

        minuteStep = 10

        // resetState, at the end of init, sets these to 2:00 and 6:00.
        startRange = TimeOfDay(200)
        endRange = TimeOfDay(600)

        minDate.add(Calendar.HOUR_OF_DAY, 2)

        maxDate.add(Calendar.DATE, 7)

        // Must come after the minDate shift, because resetState copies minDate into date.
        resetState()
    }

    /**
     * Ignored while a load is running. The load fills the fields from the server's record and
     * updates the view; a failed load shows the message box.
     */
    fun requestLoad() {
        if (loadJob?.isActive == true) {
                return
            }


        // A new load can start only when there is no job or the last one has finished, and the
        // lambda receives this presenter.
        loadJob = presenterScope.launch {
            TaxiReservationLoadLambda(0, this@APSettTaxiReservationPresenter).run()
        }
    }

    fun updateTimeView(what: TimeSlot) {
        when(what){
            TimeSlot.BASE -> viewState.selectTime(what, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE))
            TimeSlot.NOT_NOTIFY_FROM ->  viewState.selectTime(what, startRange.hour, startRange.minute)
            TimeSlot.NOT_NOTIFY_TO ->  viewState.selectTime(what, endRange.hour, endRange.minute)
        }

    }

    /**
     * A non-empty reservationText wins over a location, and when there is neither, the address
     * picker state is shown.
     */
    fun updateView() {
        if (reservationText != null && !reservationText!!.isEmpty()) {
            viewState.showSendTicketDialog(reservationText!!)
        } else if (reservation != null) {
            viewState.showLocation(reservation!!)
        } else {
            viewState.showSelectedAddress()
        }
        viewState.launchBarriersControl(DateFormats.dateFormat().format(date, null))
        viewState.setSelected(DateFormats.timeFormat().format(date, null))
        // Steps are stored in units of 500 and 10; the view expects zero-based indices.
        viewState.setHourSelection(hourStep / 500 - 1)
        // For example, minuteStep 30 gives index 2 and hourStep 1000 gives index 1.
        viewState.setLeftBlockedTime(minuteStep / 10 - 1)
        viewState.setButtonEnabled(isAutoFill)
        viewState.openChat(startRange.getFormatTime())
        viewState.showError(endRange.getFormatTime())
    }

    /**
     * With force set and unread invites waiting, the confirmation dialog is shown instead of a
     * reload. Otherwise the form is reset and reloaded, at most once per active retryJob. If
     * loadJob is still active, requestLoad returns early, so the form is cleared without a new
     * load.
     */
    fun checkRequests(force: Boolean) {
        if (!isReservationEnabled) {
            return
        }
        if (force) {
            if (MessageCounter.unreadInvites > 0) {
                viewState.showConfirmationDialog()
                return
            }
        }


        if (retryJob?.isActive != true) {
            retryJob = presenterScope.launch {
                resetState()
                requestLoad()
            }
        }


    }

    /**
     * The picked day replaces date while its hour and minute are kept; the date field is refreshed.
     */
    fun applyPickedDate(day: Long) {
        val hour = date.get(Calendar.HOUR_OF_DAY)
        val minute = date.get(Calendar.MINUTE)
        // Seconds and milliseconds come from day, and only hour and minute are restored. For
        // example, a date at 14:30 and a day at midnight of the 5th give the 5th at 14:30.
        date.timeInMillis = day
        date.set(Calendar.HOUR_OF_DAY, hour)
        date.set(Calendar.MINUTE, minute)
        viewState.launchBarriersControl(DateFormats.dateFormat().format(date, null))
    }

    fun resetState() {
        reservation = null
        reservationText = null
        // date starts at minDate, which is two hours after the presenter was created, not two
        // hours after this call.
        date.setTimeInMillis(minDate.timeInMillis)
        hourStep = 500
        minuteStep = 10
        isAutoFill = false
        startRange.setTime(2, 0)
        endRange.setTime(6, 0)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val settings = pultSettings.getSettingsOrDefault()
        val instance = PultSettingsHolder.instance
        // The zone comes from the shared PultSettings instance and falls back to the device zone
        // when the instance or its localCityTmz is null.
        val timeZone = instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
        val stitchedGmtTime = Calendar.getInstance(timeZone)

        // Prefer the network clock where the platform offers it, else the app's own clock.
        stitchedGmtTime.setTimeInMillis(runCatching {
            // currentNetworkTimeClock exists from API 33 and throws when no network time is known,
            // in which case runCatching falls back to TrueTimeClock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.now()
            }
        }.getOrElse { TrueTimeClock.now() })

        // isWorkingTime keeps its initial true value until this check runs.
        isWorkingTime = settings.isBookOrdersEnabledAt(stitchedGmtTime)
        if (!isWorkingTime) {
            viewState.showErrorMessageBox()
        }
    }
}
