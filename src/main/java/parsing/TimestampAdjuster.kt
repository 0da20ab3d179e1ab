package parsing

/** Adjusts stream timestamps to the playback timeline, under the name the section readers use. */
typealias TimestampAdjuster = androidx.media3.common.util.TimestampAdjuster
