/*
 * Plays queued alert sounds and vibrations for the driver. Requests wait in queue, and playNext
 * takes one at a time: it vibrates the request's tag pattern, loads the sound into mediaPlayer
 * according to the kind of source, and prepares it. When a source can't be used, playNext calls
 * itself to try the next request. Requests kept in soundsToPlay under a sample id are played by
 * SoundLoadListener once soundPool reports that sample loaded. applyVolume may raise the system
 * music volume before a sound plays, and it and vibratePattern fetch any missing system service
 * themselves.
 */
package pult.alerts

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import app.common2.FeatureFlags
import android.os.VibrationEffect
import app.order3.Order
import app.coroutine.PultSettings
import app.settings.AppSettings
import app.sound.AssetFileDescriptorSource
import app.sound.FilePathSource
import app.sound.PriteNiaSounds
import app.sound.ResourceSoundSource
import app.status.DriverStatus
import app.settings2.WorkStatusManager
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.LinkedBlockingDeque

class AlertPlayer(
    internal val context: Context,
    private val pultSettings: PultSettings
) {
    /**
     * playNext resets and reuses this player for each request, and releases it and sets it to null
     * once the queue is found empty. While it is null, the safe calls in playNext do nothing.
     */
    internal var mediaPlayer: MediaPlayer? = null
    /**
     * Set to true by playNext once a source has been prepared.
     */
    internal var isPlaying = false
    /**
     * Pending requests, taken from the head by playNext with pop.
     */
    internal val queue: LinkedBlockingDeque<SoundRequest> = LinkedBlockingDeque<SoundRequest>()
    /**
     * Wrapped with Collections.synchronizedMap; SoundLoadListener also locks the map while
     * removing an entry.
     */
    internal val soundsToPlay: MutableMap<Int?, SoundRequest?> = Collections.synchronizedMap<Int?, SoundRequest?>(HashMap<Int?, SoundRequest?>())
    internal var audioManager: AudioManager? = null
    internal var soundPool: SoundPool? = null
    internal var vibrator: Vibrator? = null

    /** Prepares what the alerts play through: the audio manager, the vibrator and the sound pool. */
    fun onServiceCreated() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        @Suppress("DEPRECATION")
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (soundPool == null) {
            // At most two pool sounds play at once. The pool is built only on the first call, even
            // if onServiceCreated runs again.
            soundPool = SoundPool.Builder().setMaxStreams(2).build()
        }
    }

    /**
     * Raises the music stream to volume, given as a fraction of its maximum, and never lowers it.
     * This happens only when either setting allows system volume changes, both feature flags are
     * on, and the driver is neither in SLEEP nor in SHIFT_CLOSED.
     */
    fun applyVolume(volume: Float) {
        if ((pultSettings.getSettingsOrDefault().enableChangeSystemVolume || AppSettings.settingsChangeSystemVolume.getValue())
            && FeatureFlags.isEnabled()
            && FeatureFlags.volumeControlEnabled
        ) {
            val driverStatus = WorkStatusManager.getStatus()
            if (driverStatus != DriverStatus.SLEEP && driverStatus != DriverStatus.SHIFT_CLOSED) {
                try {
                    if (audioManager == null) {
                        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    }
                    val currentStatus = WorkStatusManager.getStatus()
                    // во время выполнения заказа громкость ограничивается
                    val volumeFactor = if (currentStatus == DriverStatus.NOT_ARRIVED
                        || currentStatus == DriverStatus.ARRIVED
                        || currentStatus == DriverStatus.BY_ROUTE
                        || currentStatus == DriverStatus.AT_UNLOADING
                        || currentStatus == DriverStatus.CLIENT_NOTIFIED
                        || currentStatus == DriverStatus.CLIENT_IN_CAR
                    ) volume.coerceAtMost(0.4f) else volume
                    // With a maximum of 15 and a volume of 0.8 during an order, volumeFactor is
                    // 0.4 and targetVolume is (0.4 * 15).toInt() = 6; outside an order it is 12.
                    // If audioManager is null, the maximum falls back to 1.
                    val targetVolume = (volumeFactor * (audioManager?.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    ) ?: 1)).toInt()
                    // If the current level is already at or above the target, the user's level is
                    // kept. A null current level counts as 0.
                    if ((audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0) < targetVolume) {
                        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
                    }
                } catch (e: Exception) {
                    // Failures from the audio service are only logged, and the alert goes on
                    // without a volume change.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Vibrates the pattern once, because repeat index -1 means no repeat; an empty pattern does
     * nothing.
     */
    fun vibratePattern(pattern: LongArray) {
        if (pattern.size == 0) {
            return
        }
        // Fetches the vibrator lazily: through VibratorManager on Android 12 and later, and
        // through VIBRATOR_SERVICE before that.
        if (vibrator == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                vibrator = (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).getDefaultVibrator()
            } else {
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
        }
        // Vibrator errors are swallowed here because playNext calls this outside its own try; an
        // escaping exception would stop the sound from loading.
        try {
            // VibrationEffect exists from Android 8; older versions use the deprecated pattern
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, -1))
            } else {
                vibrator?.vibrate(pattern, -1)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * A request with a volume of 0 or below, or any request while the driver is in SLEEP, only
         * vibrates, and the method then returns without taking another request. When the queue is
         * empty, the player is released.
         */
        fun playNext(player: AlertPlayer) {
            val queue = player.queue
            val context = player.context
            if (!queue.isEmpty()) {
                val soundRequest = queue.pop()
                val tag = soundRequest.tag
                val volume = soundRequest.volume
                if (tag != null) {
                    player.vibratePattern(tag.vibratePattern)
                }
                if (volume > 0.0f && WorkStatusManager.getStatus() != DriverStatus.SLEEP) {
                    try {
                        // reset returns the player to its idle state so that a new data source can
                        // be set after the previous one.
                        player.mediaPlayer?.reset()
                        val resolved = soundRequest.raw.load(context)
                        if (resolved is AssetFileDescriptorSource) {
                            player.mediaPlayer
                                ?.setDataSource(
                                    resolved.descriptor.getFileDescriptor(),
                                    resolved.descriptor.getStartOffset(),
                                    resolved.descriptor.getLength()
                                )
                            // The descriptor is closed once MediaPlayer has been given its data
                            // source.
                            resolved.descriptor.close()
                        } else if (resolved is ResourceSoundSource) {
                            // Raw resources are addressed by an android.resource URI built from
                            // the package name and the resource id.
                            player.mediaPlayer?.setDataSource(
                                context, Uri.parse(
                                    "android.resource://" + context.getPackageName() + "/" + resolved.resourceId
                                )
                            )
                        } else {
                            // A source of any other kind is skipped and the next request is tried.
                            // The return keeps this call from continuing after the recursive one.
                            if (resolved !is FilePathSource) {
                                playNext(player)
                                return
                            }
                            player.mediaPlayer?.setDataSource(resolved.path)
                        }
                        // The request's level goes to the system stream, so the player itself
                        // stays at full scale.
                        player.applyVolume(volume)
                        player.mediaPlayer?.setVolume(1.0f, 1.0f)
                        // prepare is synchronous and blocks until the source is ready.
                        player.mediaPlayer?.prepare()
                        player.isPlaying = true
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        playNext(player)
                        return
                    }
                }
                return
            }

            // Reached only when the queue is empty.
            player.mediaPlayer?.release()
            player.mediaPlayer = null
        }

        /**
         * Plays the announcement through PriteNiaSounds only when the status is CLIENT_IN_CAR and
         * the order's maxFare is positive.
         */
        fun announcePriteNiaBeforeLanding(order: Order) {
            if (WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR) {
                val maxFare = order.maxFare
                val orderId = order.orderId
                if (maxFare > 0) {
                    // объявляется один раз на заказ
                    if (!AppSettings.getBoolean("TEMP_TALKED_ABOUT_PAID_WAITING_BEFORE_LANDING$orderId", false)) {
                        AppSettings.setBoolean("TEMP_TALKED_ABOUT_PAID_WAITING_BEFORE_LANDING$orderId", true)
                        PriteNiaSounds.playPriteNiaTime(order.maxFare)
                    }
                }
            }
        }
    }
}
