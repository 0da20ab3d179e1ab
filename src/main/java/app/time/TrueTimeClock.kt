package app.time

import android.os.SystemClock
import app.coroutines.CoroutineLauncher
import app.coroutines.LaunchContext
import app.form.SwitchedInitializer
import app.helpers.ActivityHelper
import timesync.ServerTimeSyncCoroutine
import app.zones.TimeZones
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object TrueTimeClock {

    @JvmField
    val zone: TimeZone = TimeZones.forOffsetMinutes(TimeUnit.HOURS.toMinutes(3L).toInt())

    /** The zone server times are shown in (Moscow time). */
    @JvmField
    val timeZone: TimeZone = zone

    @JvmField
    val trueTime = lazy(SwitchedInitializer(8))

    /** This clock; reading it makes sure the object is set up before the first [now]. */
    val clock: TrueTimeClock
        get() = this

    private val currentTime = AtomicLong(0L)

    @JvmField
    var synced = false

    fun now(): Long {
        // The sync is started only once, on the first request
        if (!synced) {
            // Set before the launch so later calls skip it and go straight to reading the stored
            // result.
            synced = true
            val warmUp = trueTime.value as ServerTimeSyncCoroutine
            CoroutineLauncher.launch(warmUp.scope, LaunchContext()) {
                warmUp.sync()
            }
        }

        val timeSync = trueTime.value as ServerTimeSyncCoroutine
        val ntpResultRef = timeSync.dataStore.target as AtomicReference<*>
        val date = if (ntpResultRef.get() != null) {
            val ntpResult = ntpResultRef.get() as LongArray?
                ?: throw IllegalStateException("TrueTime was not initialized successfully yet")
            // ntpResult[7] is the device uptime at the moment of the sync
            val truetimeOffset = ntpResult[3] + ActivityHelper.computeOffset(ntpResult)
            val deviceUptime = ntpResult[7]
            // elapsedRealtime is monotonic, so user clock changes don't shift the result: the time
            // since the sync is added to the synced offset.
            Date(SystemClock.elapsedRealtime() - deviceUptime + truetimeOffset)
        } else {
            // Until a sync result is stored, the device wall clock is used, moved by the offset to
            // the server's clock when the server has reported its time (update).
            Date(System.currentTimeMillis() + serverOffset.get())
        }
        return date.time
    }

    /** Server time minus device time, in ms; 0 until the server reports its time. */
    private val serverOffset = AtomicLong(0L)

    /**
     * Takes the time a server answer reported ([serverTime], unix seconds; 0 when the answer had
     * none, which changes nothing) as the reference [now] uses until the NTP sync has a result.
     */
    fun update(serverTime: Long) {
        if (serverTime > 0L) {
            serverOffset.set(TimeUnit.SECONDS.toMillis(serverTime) - System.currentTimeMillis())
        }
    }

    // The callers' names for the synced time; each one is [now].
    fun currentTimeMillis(): Long = now()

    fun currentMillis(): Long = now()

    fun deviceTimeMillis(): Long = now()

    fun localTimeMillis(): Long = now()

    fun systemTimeMillis(): Long = now()
}
