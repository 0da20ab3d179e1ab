package readers

import app.map4.HpackWriter
import app.map4.PmtReader
import extractor.SectionPayloadReader
import extractor.TrackIds
import extractor.TransportExtractor
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ExtractorOutput
import app.common.ByteReader

/**
 * Reads the program map table on [pid]: takes its clock PID as the extractor's timestamp PID and
 * registers a reader for each elementary stream it lists. Once every announced program map has
 * been read, the extractor's tracks are ended.
 */
class ProgramMapReader(private val extractor: TransportExtractor, private val pid: Int) : SectionPayloadReader {

    // Takes nothing here: each stream reader gets the extractor's adjuster, output and track ids
    // when consume creates it.
    override fun initialize(adjuster: TimestampAdjuster, output: ExtractorOutput, trackIds: TrackIds) {}

    override fun consume(data: ByteReader) {
        // Table id 2 is a program map; the two bytes after it are the syntax bit and the length.
        if (data.readUnsignedByte() != 2) {
            return
        }
        data.skipBytes(2)
        val programNumber = readShort(data)
        // Version, section number and last section number.
        data.skipBytes(3)
        val pcrPid = readShort(data) and 0x1FFF
        extractor.timestampPid = pcrPid
        val programInfoLength = readShort(data) and 0x0FFF
        data.skipBytes(programInfoLength)

        val readers = extractor.payloadReaders
        // Each stream entry: 1 byte stream type, 13-bit PID, 12-bit descriptor length, descriptors.
        while (data.bytesLeft() >= 5) {
            val streamType = data.readUnsignedByte()
            val elementaryPid = readShort(data) and 0x1FFF
            val esInfoLength = readShort(data) and 0x0FFF
            data.skipBytes(esInfoLength)
            // A stream that another program map already named keeps its reader.
            if (extractor.trackIds.get(elementaryPid, false)) {
                continue
            }
            extractor.trackIds.put(elementaryPid, true)
            val reader = PmtReader(streamType)
            // Track ids of a program run from the stream's PID in steps of 8192 (one past the
            // largest PID), under the program number as prefix.
            reader.init(extractor.timestampAdjuster, extractor.output, HpackWriter(programNumber, elementaryPid, 8192))
            readers.put(elementaryPid, reader)
        }

        // The table is read once; later copies of it on this PID are not parsed.
        readers.remove(pid)
        extractor.remainingPmts--
        if (extractor.remainingPmts == 0) {
            extractor.output.endTracks()
            extractor.outputReady = true
        }
    }

    private fun readShort(data: ByteReader): Int = (data.readUnsignedByte() shl 8) or data.readUnsignedByte()
}
