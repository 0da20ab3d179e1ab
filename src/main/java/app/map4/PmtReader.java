package app.map4;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;

import app.common.ByteReader;

/**
 * Reads the PES packets of one elementary stream that a program map names, and writes each
 * packet's payload to its track as one sample, at the packet's presentation time.
 */
public final class PmtReader implements PayloadReader {

	private static final long TIME_UNSET = -9223372036854775807L;
	// States: 0 waits for a payload start, 1 reads the 9-byte header, 2 its extension, 3 the body.
	private static final int HEADER_SIZE = 9;
	private static final int PTS_SIZE = 5;

	public final int streamType;
	public int state;
	// Payload size of the current packet; -1 when the header gives none, so the packet runs up
	// to the next payload start.
	public int lastSectionNumber;

	private final ByteReader header;
	private int bytesRead;
	private int extendedHeaderLength;
	private boolean ptsFlag;
	private boolean randomAccess;
	private long timeUs;
	private int sampleSize;
	private TimestampAdjuster timestampAdjuster;
	private TrackOutput trackOutput;

	public PmtReader(int streamType) {
		this.streamType = streamType;
		this.header = new ByteReader(0, new byte[HEADER_SIZE]);
		this.lastSectionNumber = -1;
		this.timeUs = TIME_UNSET;
	}

	@Override
	public void init(TimestampAdjuster track, ExtractorOutput output, HpackWriter idGenerator) {
		this.timestampAdjuster = track;
		idGenerator.generateNewId2();
		String mimeType = mimeTypeOf(this.streamType);
		this.trackOutput = output.track(idGenerator.nextId, MimeTypes.getTrackType(mimeType));
		this.trackOutput.format(new Format.Builder()
				.setId((String) idGenerator.entries)
				.setSampleMimeType(mimeType)
				.build());
	}

	@Override
	public void reset() {
		this.state = 0;
		this.bytesRead = 0;
		this.sampleSize = 0;
		this.randomAccess = false;
	}

	@Override
	public void consume(int flags, ByteReader data) {
		if ((flags & 1) != 0) {
			// A new packet starts: a body still open ends here, even one cut short.
			if (this.state == 3) {
				outputSample();
			}
			this.state = 1;
			this.bytesRead = 0;
			this.randomAccess = (flags & 2) != 0;
		}

		while (data.bytesLeft() > 0) {
			switch (this.state) {
				case 1: {
					int toRead = Math.min(data.bytesLeft(), HEADER_SIZE - this.bytesRead);
					data.readBytes(this.header.data, this.bytesRead, toRead);
					this.bytesRead += toRead;
					if (this.bytesRead == HEADER_SIZE) {
						parseHeader();
						this.bytesRead = 0;
					}
					break;
				}
				case 2: {
					int toRead = Math.min(data.bytesLeft(), this.extendedHeaderLength - this.bytesRead);
					// Only the first five bytes, the presentation time, are kept.
					int kept = Math.max(0, Math.min(toRead, PTS_SIZE - this.bytesRead));
					data.readBytes(this.header.data, this.bytesRead, kept);
					data.skipBytes(toRead - kept);
					this.bytesRead += toRead;
					if (this.bytesRead == this.extendedHeaderLength) {
						if (this.ptsFlag && this.extendedHeaderLength >= PTS_SIZE) {
							this.timeUs = this.timestampAdjuster.adjustTsTimestamp(readPts(this.header.data));
						}
						this.state = 3;
						this.sampleSize = 0;
					}
					break;
				}
				case 3: {
					int toRead = data.bytesLeft();
					if (this.lastSectionNumber != -1) {
						toRead = Math.min(toRead, this.lastSectionNumber - this.sampleSize);
					}
					// Before the first presentation time the payload has no place on the timeline.
					if (this.timeUs != TIME_UNSET) {
						ParsableByteArray payload = new ParsableByteArray(data.data, data.position + toRead);
						payload.setPosition(data.position);
						this.trackOutput.sampleData(payload, toRead);
						this.sampleSize += toRead;
					}
					data.skipBytes(toRead);
					if (this.lastSectionNumber != -1 && this.sampleSize >= this.lastSectionNumber) {
						outputSample();
						this.state = 0;
					}
					break;
				}
				default:
					// Waiting for the next payload start.
					data.skipBytes(data.bytesLeft());
					break;
			}
		}
	}

	private void parseHeader() {
		byte[] bytes = this.header.data;
		// Each packet starts with the prefix 00 00 01; anything else is skipped.
		if (bytes[0] != 0 || bytes[1] != 0 || bytes[2] != 1) {
			this.state = 0;
			return;
		}
		int packetLength = ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
		this.ptsFlag = (bytes[7] & 0x80) != 0;
		this.extendedHeaderLength = bytes[8] & 0xFF;
		// The length counts the 3 bytes after it, the extension and the payload; 0 means unbounded.
		this.lastSectionNumber = packetLength == 0 ? -1 : packetLength - 3 - this.extendedHeaderLength;
		this.state = this.extendedHeaderLength == 0 ? 3 : 2;
		this.sampleSize = 0;
	}

	private void outputSample() {
		if (this.sampleSize > 0 && this.timeUs != TIME_UNSET) {
			int sampleFlags = this.randomAccess ? C.BUFFER_FLAG_KEY_FRAME : 0;
			this.trackOutput.sampleMetadata(this.timeUs, sampleFlags, this.sampleSize, 0, null);
		}
		this.sampleSize = 0;
	}

	// The 33-bit time in 90 kHz units, spread over five bytes with marker bits between.
	private static long readPts(byte[] bytes) {
		return ((long) (bytes[0] & 0x0E) << 29)
				| ((long) (bytes[1] & 0xFF) << 22)
				| ((long) (bytes[2] & 0xFE) << 14)
				| ((long) (bytes[3] & 0xFF) << 7)
				| ((bytes[4] & 0xFE) >> 1);
	}

	private static String mimeTypeOf(int streamType) {
		switch (streamType) {
			case 0x02:
				return MimeTypes.VIDEO_MPEG2;
			case 0x03:
			case 0x04:
				return MimeTypes.AUDIO_MPEG;
			case 0x0F:
				return MimeTypes.AUDIO_AAC;
			case 0x1B:
				return MimeTypes.VIDEO_H264;
			case 0x24:
				return MimeTypes.VIDEO_H265;
			case 0x81:
				return MimeTypes.AUDIO_AC3;
			default:
				// Other stream types go out as they are, on a track of unknown type.
				return "application/octet-stream";
		}
	}
}
