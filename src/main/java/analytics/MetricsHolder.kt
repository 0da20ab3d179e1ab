package analytics

import android.media.metrics.PlaybackSession
import androidx.annotation.RequiresApi

/**
 * Holds the platform playback session that media metrics events are reported to. TaskRunnable
 * posts each report (track change, network, error, metrics, state) to it off the player thread.
 */
@RequiresApi(31)
class MetricsHolder(val reporter: PlaybackSession)
