package app.map4;

import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ExtractorInput;

import app.common.ByteReader;

/**
 * State of the stream duration probe that TsExtractor runs before parsing: the last and first
 * program clock references found in the tail and head of the input, and the duration they give.
 */
public final class TimestampReader {

	// -9223372036854775807 is the "no timestamp" value the extractor compares against.
	private static final long TIME_UNSET = -9223372036854775807L;

	// Converts clock references of this probe to microseconds, independently of playback.
	public final TimestampAdjuster track;
	public final ByteReader packetBuffer;
	public boolean done;
	public boolean firstPassDone;
	public boolean secondPassDone;
	public long firstPcrUs;
	public long lastPcrUs;
	public long durationUs;

	/**
	 * [firstSampleTimestampUs] is where the probe's timeline starts; the duration is a difference
	 * of two adjusted values, so it does not depend on it.
	 */
	public TimestampReader(long firstSampleTimestampUs) {
		this.track = new TimestampAdjuster(firstSampleTimestampUs);
		this.packetBuffer = new ByteReader();
		this.firstPcrUs = TIME_UNSET;
		this.lastPcrUs = TIME_UNSET;
		this.durationUs = TIME_UNSET;
	}

	/** Ends the probe: the peeked bytes are dropped and parsing goes on from the current position. */
	public int read(ExtractorInput input) {
		this.packetBuffer.reset(0);
		this.done = true;
		input.resetPeekPosition();
		return 0;
	}
}
