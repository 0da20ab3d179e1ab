/*
 * Handles work tied to an expiration time, with switchId choosing the job, and every case unwraps
 * expirationTime with !! so a null throws. Case 0 works out the whole seconds left until expiry
 * and hands that number to every listener of ObserverSingletonAlt. The other cases post a
 * DelayedEvent carrying the expiration time and a tag to EventBus.
 */
package app.orders

import android.os.Build
import android.os.SystemClock
import app.time.TrueTimeClock
import events.DelayedEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

class TimeSyncLambda(
    expirationTime: Long?, switchId: Int,
) : suspend (CoroutineScope) -> Unit {

    private val switchId: Int
    private val expirationTime: Long?

    init {
        this.switchId = switchId
        this.expirationTime = expirationTime
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (this.switchId) {
            0 -> {
                // timeSync
                val expiresAt = this.expirationTime!!

                // network time where the platform offers it, the local clock otherwise
                val it = try {
                    // On API 33 and above the network time clock is used; older versions, and any
                    // throw from it, such as when no network time is known, fall back to
                    // TrueTimeClock.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SystemClock.currentNetworkTimeClock().millis()
                    } else {
                        TrueTimeClock.now()
                    }
                } catch (e: Throwable) {
                    TrueTimeClock.now()
                }

                // Division truncates toward zero: 10 500 ms left gives 10, and 1 500 ms past
                // expiry gives -1.
                val timeDifference = (expiresAt - it) / 1000L

                // ticksCallbacks
                val items = ObserverSingletonAlt.instance.getListeners()
                // Each listener is cast to TickCallback, so one of another type throws
                // ClassCastException and ends the loop.
                for (callback in items) {
                    (callback as TickCallback).onTick(timeDifference)
                }

            }
            1 -> {
                val scope = EventBus.scope

                // This posts the tag ApF2Confirm, and the else branch posts the same event with
                // ApConfirm instead.
                val response = EventBus.post(
                    DelayedEvent(
                        this.expirationTime!!, "ApF2Confirm"
                    )
                )
            }
            else -> {
                val scope = EventBus.scope

                val response = EventBus.post(
                    DelayedEvent(
                        this.expirationTime!!, "ApConfirm"
                    )
                )
            }
        }
    }
}
