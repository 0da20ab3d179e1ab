// Stand-in for the state of Media3's default bandwidth meter (private in the library): the network
// type and country the estimate is for, the estimate, the counters of the current sample and the
// sliding percentile of past samples. The meter's transfer accounting is not rebuilt; a network
// type change (SwitchRunnable kind 21) resets it.
package app.bandwidth

import android.content.Context
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

class BandwidthMeterState(
    @JvmField val context: Context?,
    /** Initial estimates in bits per second by network type; other types use the default. */
    private val initialBitrates: Map<Int, Long>,
    @JvmField val resetOnNetworkTypeChange: Boolean
) {
    @JvmField
    val eventDispatcher = BandwidthMeter.EventListener.EventDispatcher()

    @JvmField
    val percentile = Percentile()

    @JvmField
    var networkType = 0

    @JvmField
    var countryCode: String? = null

    @JvmField
    var bitrateEstimate = 0L

    @JvmField
    var streamCount = 0

    @JvmField
    var sampleStartMs = 0L

    @JvmField
    var sampleBytes = 0L

    @JvmField
    var totalBytes = 0L

    @JvmField
    var totalElapsedMs = 0L

    fun initialBitrateFor(networkType: Int): Long =
        initialBitrates[networkType] ?: DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE

    /** Tells the meter's listeners about a sample of [bytes] over [elapsedMs], with the estimate. */
    fun notifyBandwidthSample(bytes: Long, bitrate: Long, elapsedMs: Int) {
        eventDispatcher.bandwidthSample(elapsedMs, bytes, bitrate)
    }

    /** The weighted samples of past transfers and the state of their ordering. */
    class Percentile {
        @JvmField
        val samples = ArrayList<Any>()

        @JvmField
        var sortOrder = -1

        @JvmField
        var nextSampleIndex = 0

        @JvmField
        var totalWeight = 0
    }
}
