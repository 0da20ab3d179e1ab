/*
 * Holds the tracking state for the driver's current order: the last TrackState with the time it
 * was set, a GPS point per order recorded near arrival, and fields for locations, jobs and
 * timestamps. saveArrivalPoint fills arrivedOrders, keyed by order id. OrderTimerAction kind 0
 * takes this helper together with an (order id, ReceivedPoint) entry, which is the shape that map
 * holds. setState and shouldUpdate share currentState, which lets callers limit how often a state
 * is sent again.
 */
package app.driver.track

import kotlinx.coroutines.MainScope
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.form.AppHelpers
import app.location4.LocationTracker
import app.order.OrderStatusHelper
import app.orders.ExecutingOrdersHelper
import app.orders4.InterviewRepository
import app.pritenia.PriteNiaHelper
import pult.alerts.StatusNoticeController
import app.repository.NetworkRepository
import app.coroutine.PultSettings
import app.status.DriverStatus
import app.settings4.ShiftSettings
import app.settings2.WorkStatusManager
import app.time.TrueTimeClock
import app.util4.ClipboardHelper
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.util.HashMap
import java.util.concurrent.TimeUnit

class OrderTimerHelper(
    val context: Context,
    val overlayViewsController: StatusNoticeController,
    val routerRepository: NetworkRepository,
    val tempPrefs: ShiftSettings,
    val priteNiaHelper: PriteNiaHelper,
    val workStatusHelper: OrderStatusHelper,
    val executingOrdersHelper: ExecutingOrdersHelper,
    val otherRepository: InterviewRepository,
    val gpsLocationProvider: LocationTracker,
    val pultSettings: PultSettings
) {
    /**
     * Work runs on IO, and uncaught failures in coroutines launched here are logged instead of
     * being rethrown.
     */
    val scope = CoroutineScope(AppHelpers.createContext(Dispatchers.IO) + CoroutineExceptionHandler { _, throwable ->
        AppUtils.logException("OrderTimerHelper", throwable)
    })

    init {
        MainScope()
    }

    val mainHandler = Handler(Looper.getMainLooper())
    var lastCheckTime: Long = 0L
    var lastLocation: Location? = null
    var previousLocation: Location? = null
    var lastLocationTime: Long = 0L
    var lastUpdateTime: Long = 0L
    var locationJob: Job? = null
    var timerJob: Job? = null
    var firstTimestamp: Long = -1L
    var secondTimestamp: Long = -1L
    var lastOrderId: Long = 0L
    /**
     * This holds the state and the wall-clock millis at which setState stored it. UNKNOWN at 0
     * makes the first shouldUpdate check true for any interval under the current time.
     */
    var currentState: Pair<TrackState, Long> = Pair(TrackState.UNKNOWN, 0L)
    /**
     * Each order id keeps only its first recorded point, because saveArrivalPoint skips ids
     * already present.
     */
    val arrivedOrders = HashMap<Long, ReceivedPoint>()

    /** True when [state] differs from the current one or more than [interval] ms passed since it was set. */
    fun shouldUpdate(state: TrackState, interval: Long): Boolean {
        // For example, if the same state was set 5000 ms ago and the interval is 3000, then 5000 >
        // 3000 gives true.
        return currentState.first != state || System.currentTimeMillis() - currentState.second > interval
    }

    fun isReady(): Boolean {
        // Both ClipboardHelper checks must pass for this to return true.
        return ClipboardHelper.isEnabled(context) && ClipboardHelper.isAvailable(context)
    }

    /** Stores the driver's position for the current order if it starts within an hour and the driver has not arrived. */
    fun saveArrivalPoint() {
        val currentOrder = executingOrdersHelper.currentOrder()
        val millis = currentOrder?.let { order ->
            val orderTime = order.date.timeInMillis
            val currentTime = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.now()
                }
            } catch (e: Throwable) {
                TrueTimeClock.now()
            }
            // millis is the order start minus the current time. An order already past its start
            // gives a negative value, which still passes the one-hour test below. For example, a
            // start 30 min away gives 1,800,000, which is under 3,600,000.
            orderTime - currentTime
        } ?: 0L

        currentOrder?.let { order ->
            val orderId = order.orderId
            val status = WorkStatusManager.getStatus()

            if (status == DriverStatus.NOT_ARRIVED &&
                millis < TimeUnit.HOURS.toMillis(1L)
            ) {
                val currentArrivedOrders = arrivedOrders
                if (!currentArrivedOrders.containsKey(orderId)) {
                    val location = gpsLocationProvider.lastLocation()
                    // With no known location nothing is stored, so a later call can still record
                    // this order.
                    if (location != null) {
                        val point = com.bumptech.glide.d_2.F(location)
                        // The flag records whether this order is the one held in lastOrderId.
                        val receivedPoint = ReceivedPoint(
                            point,
                            System.currentTimeMillis(),
                            orderId == lastOrderId
                        )
                        currentArrivedOrders[orderId] = receivedPoint
                    }
                }
            }
        }
    }

    fun setState(state: TrackState) {
        // The timestamp uses System.currentTimeMillis, the same clock that shouldUpdate measures
        // against.
        currentState = Pair(state, System.currentTimeMillis())
    }
}
