package app.driver.track

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.SystemClock
import app.coroutine.PultSettings
import app.location4.LocationTracker
import app.logging.Logger2
import app.orders4.CallRepository
import app.time.TrueTimeClock as NetworkTimeManager
import app.coroutines5.DefaultExceptionHandler as ScopeExceptionHandler
import coroutines.ExceptionHandlers
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import app.form.AppHelpers
import java.util.concurrent.TimeUnit

class FraudDetector(
    context: Context,
    val gpsLocationProvider: LocationTracker,
    val supportRepository: CallRepository,
    val pultSettings: PultSettings,
    val logger: Logger2,
) {

    /** Set once PultApp has started collecting location updates for this detector. */
    var started = false

    val scope = ScopeFactory.create(AppHelpers.contextFor(IoDispatcher.instance) + ScopeExceptionHandler(
        ExceptionHandlers.handler
    ))
    /**
     * -1 means no block has started: now minus -1 is far beyond the two-minute window, so
     * isBlockActive stays false until registerAttempt sets a real start.
     */
    var blockStartTime = -1L
    /** The running mock-location report, so reports never overlap. */
    var reportJob: Job? = null

    /** Time of the latest mocked fix, -1 until one is seen. */
    var mockLocationTime = -1L
    var lastLocation: Location? = null

    var lastFixTime: Long = -1L
    private var lastCheckTime: Long = -1L

    var lastSpeed: Double = 0.0
    private var blockAttempts: Int = 0

    private var blocked: Boolean = false

    // Active while the latest fix is a mock one, or for two minutes after a block started when blocking is enabled
    val isBlockActive: Boolean
        get() {
            if (gpsLocationProvider.isMock) {
                return true
            }

            // Prefers the system network clock on API 33 and above; if that clock throws,
            // NetworkTimeManager is used instead.
            val nowTimeMillis = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    SystemClock.currentNetworkTimeClock().millis()
                else
                    NetworkTimeManager.now()
            } catch (e: Throwable) {
                NetworkTimeManager.now()
            }

            // 2 * 60 s = 120000 ms block window.
            val calcAccessMs = TimeUnit.SECONDS.toMillis(2 * 60)


            // The now > blockStartTime check keeps a clock that reads earlier than the block start
            // from counting as blocked.
            val blockRemaining = pultSettings.getSettingsOrDefault().fraudBlockSeconds > 0 &&
                    nowTimeMillis > blockStartTime &&
                    nowTimeMillis - blockStartTime < calcAccessMs

            return blockRemaining
        }

    // Starts a block once the attempts reach the configured limit (2 when none is set)
    fun registerAttempt() {
        blockAttempts++

        val limit = pultSettings.getSettingsOrDefault().fraudByDistanceNeedDetectTimes
        val accessLimit = if(limit > 0) limit else 2

        // Every attempt at or past the limit moves the start to now. With limit 2, the third
        // attempt restarts the two-minute window.
        if (blockAttempts >= accessLimit) {
            val nowTimeMillis = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    SystemClock.currentNetworkTimeClock().millis()
                else
                    NetworkTimeManager.now()
            } catch (e: Throwable) {
                NetworkTimeManager.now()
            }

            blockStartTime = nowTimeMillis
            logger.log("Fraud", "start block")
        }
    }
}
