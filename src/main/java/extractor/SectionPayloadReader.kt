package extractor

import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ExtractorOutput
import app.common.ByteReader

/** Reads the complete sections (tables) of one PID that a SectionReader has put together. */
interface SectionPayloadReader {
    fun initialize(adjuster: TimestampAdjuster, output: ExtractorOutput, trackIds: TrackIds)

    /** [data] holds one whole section, from its table id up to, not including, its CRC. */
    fun consume(data: ByteReader)
}
