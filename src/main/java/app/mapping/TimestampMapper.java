package app.mapping;

import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

import app.common.ByteReader;
import app.parser.TsPayloadParser;

/**
 * Finds, for the seeker, where the stream's program clock reference on [pcrPid] passes a target
 * time, from a window of packets peeked at the input's current position.
 */
public final class TimestampMapper {

	private static final long TIME_UNSET = -9223372036854775807L;
	// 600 packets of 188 bytes, the same window the duration probe reads.
	private static final int SEARCH_BYTES = 112800;
	// A clock reference this close below the target counts as found.
	private static final long SEEK_TOLERANCE_US = 100000L;

	private final int pcrPid;
	private final TimestampAdjuster track;
	private final ByteReader packetBuffer;

	public TimestampMapper(int pcrPid, TimestampAdjuster track) {
		this.pcrPid = pcrPid;
		this.track = track;
		this.packetBuffer = new ByteReader();
	}

	public BinarySearchSeeker.TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
		long inputPosition = input.getPosition();
		int bytesToSearch = (int) Math.min(SEARCH_BYTES, input.getLength() - inputPosition);
		ByteReader buffer = this.packetBuffer;
		buffer.reset(bytesToSearch);
		input.peekFully(buffer.data, 0, bytesToSearch);

		long lastPcrTimeUs = TIME_UNSET;
		long lastPcrPosition = -1L;
		int limit = buffer.limit;
		int packetStart = 0;
		while (packetStart + 188 <= limit) {
			if (buffer.data[packetStart] != 71) {
				// Not on a packet boundary: moves on byte by byte to the next sync byte.
				packetStart++;
				continue;
			}
			long pcr = TsPayloadParser.readTimestamp(buffer, packetStart, this.pcrPid);
			if (pcr != TIME_UNSET) {
				long pcrTimeUs = this.track.adjustTsTimestamp(pcr);
				if (pcrTimeUs > targetTimestamp) {
					// The first reference in the window is already past the target: search lower.
					return lastPcrTimeUs == TIME_UNSET
							? BinarySearchSeeker.TimestampSearchResult.overestimatedResult(pcrTimeUs, inputPosition)
							: BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + lastPcrPosition);
				}
				if (pcrTimeUs + SEEK_TOLERANCE_US > targetTimestamp) {
					return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + packetStart);
				}
				lastPcrTimeUs = pcrTimeUs;
				lastPcrPosition = packetStart;
			}
			packetStart += 188;
		}

		if (lastPcrTimeUs != TIME_UNSET) {
			// Every reference in the window is before the target: search from the window's end.
			return BinarySearchSeeker.TimestampSearchResult.underestimatedResult(lastPcrTimeUs, inputPosition + packetStart);
		}
		return BinarySearchSeeker.TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
	}

	public void onSeekFinished() {
		this.packetBuffer.reset(0);
	}
}
