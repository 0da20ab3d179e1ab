/*
 * Runs one of three suspending bodies picked by kind, each emitting an event through tracker
 * before anything else. Kinds 1 and 2 then call the paid waiting request on the repository's
 * dispatcher through withContext, cast the reply to DateResponse or RangeResponse, and start or
 * stop tracker from it. Kind 2 also writes the reply's values into trip. Kind 0 returns Unit; the
 * others return EmptyOperationResult, or an ErrorOperationResult carrying the message
 * apiErrorUtils resolves from the reply's error, or null when that error is null.
 */
package app.pritenia

import android.os.Build
import android.os.SystemClock
import app.di3.DeviceUtils
import app.error.ErrorCode
import app.error.TypedException
import app.order3.Order
import app.sound.PriteNiaSounds
import app.time.TrueTimeClock
import app.dispatch.DispatcherHolder
import app.remote.PriteNiaTimerCoroutine as PaidWaitingRequestLambda
import tariffs.DateResponse
import tariffs.RangeResponse
import trip.TimerStartedEvent
import trip.TimerStoppedEvent
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Three coroutine bodies sharing one class; [kind] selects which one runs:
 * 0 publishes a waiting event, 1 checks the paid waiting timer, 2 applies
 * the waiting time accumulated in transit.
 */
class TransitWaitLambda(
    @JvmField val tracker: PriteNiaHelper,
    @JvmField val trip: Order,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Any?>?,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Any? {

    /**
     * Each launch runs the body of [kind] from its start. The continuation parameter keeps the
     * callers' constructor form; the continuation is supplied when the block runs.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // One shared success value for kinds 1 and 2.
        val completed = EmptyOperationResult
        when (kind) {
            0 -> {
                // The start of paid waiting is published to the waiting event listeners.
                tracker.waitingLock.emit(PriteNiaStarted(trip.orderId))
                return Unit
            }
            1 -> {
                val errorMessages = tracker.apiErrorUtils
                // The start event is emitted before the request, so listeners receive it even when
                // the request later fails.
                tracker.tariffLock.emit(TimerStartedEvent(trip.orderId))
                val repository = tracker.repository
                val orderId = trip.orderId
                val createdAt = trip.createdAt
                // The cast throws ClassCastException if dispatchers is not a DispatcherHolder; the
                // request body runs on that dispatcher and the result comes back here.
                val response = withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
                    PaidWaitingRequestLambda(repository, orderId, createdAt, 1)()
                }
                // Any reply that is not a DateResponse throws here instead of returning an error
                // result.
                val timerResponse = response as DateResponse
                val successful = timerResponse.isSuccess()
                val status = timerResponse.error
                if (successful) {
                    var calendar = timerResponse.date
                    // Without a server date the start time becomes the current time, in the city
                    // zone from session settings, or the device default zone when there is no
                    // session or zone.
                    if (calendar == null) {
                        val session = DeviceUtils.session
                        val settings = if (session != null) session.getSettings() else null
                        val timeZone = settings?.localCityTmz ?: TimeZone.getDefault()
                        calendar = Calendar.getInstance(timeZone)
                        TrueTimeClock.timeZone
                        // Network time on API 33+, otherwise the app's own clock.
                        val networkMillis = try {
                            // currentNetworkTimeClock throws DateTimeException when no network
                            // time is available, so the catch falls back to TrueTimeClock.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentMillis()
                        } catch (e: Throwable) {
                            TrueTimeClock.currentMillis()
                        }
                        calendar.timeInMillis = networkMillis
                    }
                    val timeInMillis = calendar.timeInMillis
                    TrueTimeClock.timeZone
                    // Current time for the future check, read with the same network-first
                    // fallback. Example: a server date of 12:05:00 read at 12:00:00 is reset to
                    // about 12:00:00, while a date of 11:55:00 is kept.
                    val nowMillis = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                        else TrueTimeClock.currentMillis()
                    } catch (e: Throwable) {
                        TrueTimeClock.currentMillis()
                    }
                    // A start time in the future is clamped to now.
                    if (timeInMillis > nowMillis) {
                        val correctedMillis = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentMillis()
                        } catch (e: Throwable) {
                            TrueTimeClock.currentMillis()
                        }
                        calendar.timeInMillis = correctedMillis
                    }
                    // A false result from tracker.start is reported with the reply's error, which
                    // may be null even though the request succeeded.
                    return if (tracker.start(calendar, DetailsView.IN_TRANSIT)) {
                        completed
                    } else {
                        ErrorOperationResult(if (status != null) errorMessages.resolveErrorMessage(status) else null)
                    }
                } else {
                    return ErrorOperationResult(if (status != null) errorMessages.resolveErrorMessage(status) else null)
                }
            }
            else -> {
                val orderId = trip.orderId
                // The stop event is emitted before the request, whatever its outcome.
                tracker.tariffLock.emit(TimerStoppedEvent(orderId))
                val repository = tracker.repository
                val requestOrderId = trip.orderId
                val createdAt = trip.createdAt
                val response = withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
                    PaidWaitingRequestLambda(repository, requestOrderId, createdAt, 2)()
                }
                val rangeResponse = response as RangeResponse
                val successful = rangeResponse.isSuccess()
                // page is the time added to roundTrip and passed to the sound; pageSize is the
                // amount added to minFare and cost.
                val addedTime = rangeResponse.page
                if (successful) {
                    // The tracker stops only after a successful reply or a not-started error;
                    // other failures leave it running.
                    tracker.stop()
                    val total = rangeResponse.total
                    if (total != null) {
                        // When present, total replaces priority, truncated by toInt.
                        trip.priority = total.toInt()
                    }
                    var waiting = rangeResponse.pageSize
                    // Negative amounts are clamped, e.g. pageSize -3 becomes 0, so minFare and
                    // cost never decrease and the log shows 0.
                    if (waiting <= 0) {
                        waiting = 0
                    }
                    Order.logEvent("$orderId add_waiting_in_transit $waiting")
                    // addedTime is not clamped, so a negative page lowers roundTrip.
                    trip.roundTrip += addedTime
                    trip.minFare += waiting
                    trip.cost += waiting
                    // Runs after all trip fields are updated, so it sees the new values.
                    PriteNiaHelper.applyWaiting(tracker, trip)
                    if (addedTime > 0) {
                        PriteNiaSounds.playPriteNiaTime(addedTime)
                    }
                } else {
                    val status = rangeResponse.error
                    // An error that is not a TypedException gives null here, which fails the
                    // not-started test and returns an error.
                    val typedError = if (status is TypedException) status else null
                    // Paid waiting that has not started yet is not an error.
                    if (typedError?.errorType != ErrorCode.PAID_WAITING_NOT_STARTED) {
                        return ErrorOperationResult(if (status != null) tracker.apiErrorUtils.resolveErrorMessage(status) else null)
                    }
                    // Not-started waiting stops the tracker and completes without changing trip.
                    tracker.stop()
                }
                return completed
            }
        }
    }
}
