package app.format

import java.util.Locale

/**
 * A duration in seconds as a clock reading: "MM:SS" under an hour, "H:MM:SS" from an hour on.
 * A negative duration reads as zero.
 */
fun durationToText(seconds: Long): String {
    val total = if (seconds < 0L) 0L else seconds
    val hours = total / 3600L
    val minutes = total % 3600L / 60L
    val secs = total % 60L
    return if (hours > 0L) {
        String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs)
    } else {
        String.format(Locale.ROOT, "%02d:%02d", minutes, secs)
    }
}
