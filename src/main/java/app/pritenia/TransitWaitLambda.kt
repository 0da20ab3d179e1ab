@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.pritenia

import android.os.Build
import android.os.SystemClock
import app.di3.DeviceUtils
import app.error.ErrorCode
import app.error.TypedException
import app.order3.Order
import app.sound.PriteNiaSounds
import app.time.TrueTimeClock
import app.coroutines.CoroutineLauncher
import app.dispatch.DispatcherHolder
import repository.PaidWaitingRequestLambda
import tariffs.DateResponse
import tariffs.RangeResponse
import trip.TimerStartedEvent as StringViewCommand
import trip.TimerStoppedEvent as CountryOrdinalMap
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Three coroutine bodies sharing one class; [kind] selects which one runs:
 * 0 publishes a waiting event, 1 checks the paid waiting timer, 2 applies
 * the waiting time accumulated in transit.
 */
class TransitWaitLambda(
    @JvmField val tracker: PriteNiaHelper,
    @JvmField val trip: Order,
    continuation: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField var label: Int = 0

    /**
     * Each call builds a fresh instance with the same kind, so every run starts at label 0 with
     * its own state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (kind) {
        0 -> TransitWaitLambda(tracker, trip, completion as Continuation<Any?>, 0)
        1 -> TransitWaitLambda(tracker, trip, completion as Continuation<Any?>, 1)
        else -> TransitWaitLambda(tracker, trip, completion as Continuation<Any?>, 2)
    } as Continuation<Unit>

    /**
     * The first argument is never read; the body is started directly with a successful Unit
     * result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = p2 as Continuation<*>
        return when (kind) {
            0 -> (create(p1, continuation) as TransitWaitLambda).invokeSuspend(Result.success(Unit))
            1 -> (create(p1, continuation) as TransitWaitLambda).invokeSuspend(Result.success(Unit))
            else -> (create(p1, continuation) as TransitWaitLambda).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val completed = EmptyOperationResult
        when (kind) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                // The label records the resume point: 0 on first entry, 1 after the waiting event
                // has been emitted.
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        label = 1
                        // If emit suspends, this object is resumed later with label 1, which only
                        // checks for failure.
                        if (tracker.waitingLock.emit(ChatAdapter(trip.orderId), this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                val errorMessages = tracker.apiUtils
                val suspended = COROUTINE_SUSPENDED
                val response: Any?
                if (label == 2) {
                    result.throwOnFailure()
                    response = result.value
                } else {
                    if (label == 0) {
                        result.throwOnFailure()
                        label = 1
                        if (tracker.tariffLock.emit(StringViewCommand(trip.orderId), this) === suspended) {
                            return suspended
                        }
                    } else if (label == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    val repository = tracker.repository
                    val orderId = trip.orderId
                    val createdAt = trip.createdAt
                    // The label is set before the request so that a resume after suspension takes
                    // the label 2 path.
                    label = 2
                    response = CoroutineLauncher.switchContext(
                        (repository.dispatchers as DispatcherHolder).dispatcher,
                        PaidWaitingRequestLambda(repository, orderId, createdAt, null, 1),
                        this
                    )
                    if (response === suspended) {
                        return suspended
                    }
                }
                val timerResponse = response as DateResponse
                val successful = timerResponse.isSuccessful()
                val status = timerResponse.status
                if (successful) {
                    var calendar = timerResponse.date
                    // With no start date in the response, the start falls back to now, in the city
                    // time zone from settings or the device default.
                    if (calendar == null) {
                        val session = DeviceUtils.session
                        val settings = if (session != null) session.getSettings() else null
                        val timeZone = settings?.localCityTmz ?: TimeZone.getDefault()
                        calendar = Calendar.getInstance(timeZone)
                        TrueTimeClock.timeZone
                        // Network time on API 33+, otherwise the app's own clock.
                        val networkMillis = try {
                            // The network clock throws when no network time is available, so every
                            // failure falls back to the app clock.
                            if (Build.VERSION.SDK_INT >= 33) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentMillis()
                        } catch (e: Throwable) {
                            TrueTimeClock.currentMillis()
                        }
                        calendar.timeInMillis = networkMillis
                    }
                    val timeInMillis = calendar.timeInMillis
                    TrueTimeClock.timeZone
                    val nowMillis = try {
                        if (Build.VERSION.SDK_INT >= 33) SystemClock.currentNetworkTimeClock().millis()
                        else TrueTimeClock.currentMillis()
                    } catch (e: Throwable) {
                        TrueTimeClock.currentMillis()
                    }
                    // A start time in the future is clamped to now.
                    if (timeInMillis > nowMillis) {
                        val correctedMillis = try {
                            if (Build.VERSION.SDK_INT >= 33) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentMillis()
                        } catch (e: Throwable) {
                            TrueTimeClock.currentMillis()
                        }
                        calendar.timeInMillis = correctedMillis
                    }
                    // If the timer cannot be started, the status is turned into a message, or the
                    // message stays null when there is no status.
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
                val suspended = COROUTINE_SUSPENDED
                val response: Any?
                if (label == 2) {
                    result.throwOnFailure()
                    response = result.value
                } else {
                    if (label == 0) {
                        result.throwOnFailure()
                        label = 1
                        if (tracker.tariffLock.emit(CountryOrdinalMap(orderId), this) === suspended) {
                            return suspended
                        }
                    } else if (label == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    val repository = tracker.repository
                    val requestOrderId = trip.orderId
                    val createdAt = trip.createdAt
                    label = 2
                    response = CoroutineLauncher.switchContext(
                        (repository.dispatchers as DispatcherHolder).dispatcher,
                        PaidWaitingRequestLambda(repository, requestOrderId, createdAt, null, 2),
                        this
                    )
                    if (response === suspended) {
                        return suspended
                    }
                }
                val rangeResponse = response as RangeResponse
                val successful = rangeResponse.isSuccessful()
                val addedTime = rangeResponse.addedTime
                if (successful) {
                    tracker.stop()
                    val total = rangeResponse.total
                    if (total != null) {
                        // The total is truncated toward zero when converted to Int.
                        trip.priority = total.toInt()
                    }
                    var waiting = rangeResponse.pageSize
                    // A negative size is clamped, so -3 adds 0 to the minimum fare and cost rather
                    // than lowering them.
                    if (waiting <= 0) {
                        waiting = 0
                    }
                    Order.logEvent("$orderId add_waiting_in_transit $waiting")
                    // Added time is counted even when the clamped waiting amount is 0.
                    trip.roundTrip += addedTime
                    trip.minFare += waiting
                    trip.cost += waiting
                    // The trip fields are updated before the waiting is applied, so it sees the
                    // new totals.
                    PriteNiaHelper.applyWaiting(tracker, trip)
                    // The sound plays only for a positive amount of added time.
                    if (addedTime > 0) {
                        PriteNiaSounds.playPriteNiaTime(addedTime)
                    }
                } else {
                    val status = rangeResponse.status
                    val typedError = if (status is TypedException) status else null
                    // Paid waiting that has not started yet is not an error.
                    if (typedError?.errorType != ErrorCode.PAID_WAITING_NOT_STARTED) {
                        return ErrorOperationResult(if (status != null) tracker.apiUtils.resolveErrorMessage(status) else null)
                    }
                    tracker.stop()
                }
                return completed
            }
        }
    }
}
