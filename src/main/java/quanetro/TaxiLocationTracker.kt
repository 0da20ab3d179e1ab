/*
 * Records location fixes as track points while the helper is enabled and calculating, and uploads
 * them to the repository in batches. onLocation starts the track, keeps each fix only if enough
 * distance or time has passed, appends it to the shared way list and decides when to launch
 * sendPoints. sentCount marks how far way has been accepted by the server, and sendPoints reads
 * from that index. reset clears the track and cancels any pending send.
 */
package quanetro

import android.location.Location
import android.os.Build
import android.os.SystemClock
import app.geo.DistanceCalculator
import app.address2.AddressEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.api.response.AcceptedPackResponse
import app.time.TrueTimeClock
import id.TrackPoint
import app.utils.AppUtils
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.min

/**
 * [TaxiLocationTracker] - трекер локаций таксометра.
 */

class TaxiLocationTracker(private val helper: QuanetroHelper) {
    /**
     * Last point kept in the track; distance and timestamp checks compare against it, and null
     * means the next fix starts a new track.
     */
    var lastPoint: TrackPoint? = null
    /**
     * A value of -1 makes the 30-second check pass on the first fix, because the gap from -1 to
     * the current time is far above 30000.
     */
    private var lastUpdateTime: Long = -1
    private val intervalMillis = TimeUnit.MINUTES.toMillis(1)
    /**
     * A value of -1 means no batch has been scheduled yet.
     */
    private var lastSendTime: Long = -1
    /**
     * Points before index sentCount have been accepted by the server. Size reads and copies lock
     * on the list itself.
     */
    val way = Collections.synchronizedList(mutableListOf<TrackPoint>())
    var sendJob: Job? = null
    var sentCount = 0

    //время начала последней отправки точек в milis
    val sendStartTime = AtomicLong(-1)

    /**
     * Returns early on a null fix, while disabled or not calculating, and during waiting.
     */
    fun onLocation(dt: Location?, forceSend: Boolean, stopped: Boolean) {
        if (dt == null || !helper.enabled || !helper.isCalculating()) return
        val currentPoint = AppUtils.toPoint(dt, 6)
        val priteNiaEnabled = helper.isPriteNiaEnabled()

        // во время ожидания местоположение не учитывается
        if (helper.calculation?.waiting?.get() == true) return

        // The first point is the order's first address when it has a location, otherwise the
        // current fix.
        if (lastPoint == null) {
            val order = helper.executingOrdersHelper.currentOrder()
            val location = (order?.addresses?.firstOrNull() as AddressEntity?)?.takeIf { it.hasLocation() }?.location
            val trackPoint = if (location != null) {
                AppUtils.log("QuanetroHelper", "init first point (order)")
                TrackPoint(location, networkTimeMillis(), priteNiaEnabled)
            } else {
                AppUtils.log("QuanetroHelper", "init first point")
                TrackPoint(currentPoint, networkTimeMillis(), priteNiaEnabled)
            }
            lastPoint = trackPoint.clone()
            addPoint(trackPoint)
        }

        //fix - The timestamps should be strictly monotonically increasing.
        val trackPoint = TrackPoint(currentPoint, networkTimeMillis(), priteNiaEnabled)
        // Keeps timestamps strictly increasing to the second: for example, a last point at 5200 ms
        // and a new one at 5900 ms share second 5, so the new one moves to 6900 ms.
        if ((lastPoint!!.timestamp / 1000) == (trackPoint.timestamp / 1000)) {
            trackPoint.timestamp += 1000
        }
        // A fix is kept when the send is forced, when it is more than 50 metres from the last
        // point, or when more than 30 seconds have passed since the last kept fix.
        if (forceSend || DistanceCalculator.distanceBetween(
                lastPoint!!.latitude, lastPoint!!.longitude, trackPoint.latitude, trackPoint.longitude
            ) > 50f
            || abs(lastUpdateTime - System.currentTimeMillis()) > TimeUnit.SECONDS.toMillis(30)
        ) {
            lastUpdateTime = System.currentTimeMillis()
            if (!priteNiaEnabled) {
                helper.calculation?.update(trackPoint, lastPoint!!)
            }
            addPoint(trackPoint)
            lastPoint = trackPoint.clone()
        }

        // A stopped trip sends a final batch without recording the job.
        if (stopped) {
            helper.coroutineScope.launch {
                sendPoints(true)
            }
        } else {
            if (helper.isCalculating() && (sendJob == null || !sendJob!!.isActive)) {
                val pointsCount: Int
                var sendByTime = false
                val locationPoints = way
                synchronized(locationPoints) {
                    pointsCount = way.size
                }
                // With fewer than 50 unsent points, the first batch waits for more than 3 points
                // and later batches wait for the one-minute interval. With 50 or more, a batch is
                // sent at once.
                if (pointsCount - sentCount < 50) {
                    if ((lastSendTime == -1L) && (pointsCount > 3)) {
                        sendByTime = true
                    } else if (lastSendTime != -1L) {
                        sendByTime =
                            (abs(System.currentTimeMillis() - lastSendTime) > intervalMillis)
                    }
                } else {
                    sendByTime = true
                }
                if (pointsCount > 0 && sendByTime) {
                    lastSendTime = System.currentTimeMillis()
                    sendJob = helper.coroutineScope.launch {
                        sendPoints(false)
                    }
                }
            }
        }
    }

    // сетевое время на Android 13+, иначе (и при ошибке) время TrueTimeClock
    private fun networkTimeMillis(): Long = try {
        // On Android 13 and later this uses network time; on older versions and on any error it
        // uses TrueTimeClock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SystemClock.currentNetworkTimeClock().millis()
        } else {
            TrueTimeClock.currentTimeMillis()
        }
    } catch (e: Throwable) {
        TrueTimeClock.currentTimeMillis()
    }

    private fun addPoint(point: TrackPoint) {
        synchronized(way) {
            way.add(point.clone())
        }
    }

    fun reset() {
        lastPoint = null
        lastUpdateTime = -1
        lastSendTime = -1
        way.clear()
        sentCount = 0
        sendJob?.cancel()
        sendStartTime.set(-1)
    }

    /**
     * Sends at most 99 unsent points. For example, with 250 points and sentCount 198, it sends
     * indices 198 to 249. The pack counts as sent only if the response echoes packId, and only
     * then does sentCount advance, so a failed batch is retried next time.
     */
    suspend fun sendPoints(isFinished: Boolean): Boolean {
        val packId = System.currentTimeMillis().toString()
        val maxPostSize = 99
        val points = mutableListOf<TrackPoint>()
        synchronized(way) {
            val listSize = way.size
            if (listSize > 0) {
                val maxSize = min(listSize, sentCount + maxPostSize)
                if (maxSize > sentCount) {
                    points.addAll(way.subList(sentCount, maxSize))
                }
            }
        }
        if (points.isEmpty()) {
            return false
        }
        sendStartTime.set(System.currentTimeMillis())
        val startIndex = sentCount
        val endIndex = sentCount + points.size
        // Returns false without advancing when there is no order id.
        val orderId = helper.calculation?.orderId ?: return false
        val type = if (isFinished) 2 else 1
        val result = helper.quanetroRepository.sendLocationPack(points, orderId, packId, type)
        val sent = result is AcceptedPackResponse && result.acceptedPackId == packId
        if (sent) {
            sentCount += points.size
            AppUtils.log("QuanetroHelper", "location, sent $startIndex-$endIndex")
        } else {
            AppUtils.log("QuanetroHelper", "location, not sent")
        }
        return sent
    }
}
