package app.map4;

import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorOutput;

import app.common.ByteReader;
import extractor.SectionPayloadReader;

/**
 * Puts the sections (tables) of one PID back together from its packets and hands each whole
 * section, its CRC checked and cut off, to [reader].
 */
public final class PatReader implements PayloadReader {

	// The 3 header bytes: table id, syntax bit and the 12-bit section length.
	private static final int HEADER_SIZE = 3;

	public final SectionPayloadReader reader;
	private final ByteReader sectionData;
	private int totalSectionLength;
	private int bytesRead;
	private boolean sectionSyntaxIndicator;
	private boolean waitingForPayloadStart;

	public PatReader(SectionPayloadReader reader) {
		this.reader = reader;
		this.sectionData = new ByteReader(0, new byte[32]);
	}

	@Override
	public void init(TimestampAdjuster track, ExtractorOutput output, HpackWriter idGenerator) {
		this.reader.initialize(track, output, idGenerator);
		this.waitingForPayloadStart = true;
	}

	@Override
	public void reset() {
		// A partly read section is dropped; reading starts again at the next payload start.
		this.waitingForPayloadStart = true;
	}

	@Override
	public void consume(int flags, ByteReader data) {
		boolean payloadUnitStart = (flags & 1) != 0;
		int payloadStartPosition = -1;
		if (payloadUnitStart) {
			// The pointer field gives how many bytes of the previous section come first.
			int pointerField = data.readUnsignedByte();
			payloadStartPosition = data.position + pointerField;
		}

		if (this.waitingForPayloadStart) {
			if (!payloadUnitStart) {
				return;
			}
			this.waitingForPayloadStart = false;
			data.setPosition(payloadStartPosition);
			this.bytesRead = 0;
		}

		while (data.bytesLeft() > 0) {
			if (this.bytesRead < HEADER_SIZE) {
				// A table id of 0xFF starts the stuffing that fills the rest of the packet.
				if (this.bytesRead == 0 && (data.data[data.position] & 0xFF) == 0xFF) {
					this.waitingForPayloadStart = true;
					return;
				}
				int headerBytesToRead = Math.min(data.bytesLeft(), HEADER_SIZE - this.bytesRead);
				data.readBytes(this.sectionData.data, this.bytesRead, headerBytesToRead);
				this.bytesRead += headerBytesToRead;
				if (this.bytesRead == HEADER_SIZE) {
					byte[] header = this.sectionData.data;
					int secondHeaderByte = header[1] & 0xFF;
					int thirdHeaderByte = header[2] & 0xFF;
					this.sectionSyntaxIndicator = (secondHeaderByte & 0x80) != 0;
					this.totalSectionLength = (((secondHeaderByte & 0x0F) << 8) | thirdHeaderByte) + HEADER_SIZE;
					if (header.length < this.totalSectionLength) {
						byte[] grown = new byte[this.totalSectionLength];
						System.arraycopy(header, 0, grown, 0, HEADER_SIZE);
						this.sectionData.compact(0, grown);
					}
				}
			} else {
				int bodyBytesToRead = Math.min(data.bytesLeft(), this.totalSectionLength - this.bytesRead);
				data.readBytes(this.sectionData.data, this.bytesRead, bodyBytesToRead);
				this.bytesRead += bodyBytesToRead;
				if (this.bytesRead == this.totalSectionLength) {
					int sectionLimit = this.totalSectionLength;
					if (this.sectionSyntaxIndicator) {
						// A section with the syntax bit ends in a CRC-32 over the whole section.
						if (Util.crc32(this.sectionData.data, 0, this.totalSectionLength, 0xFFFFFFFF) != 0) {
							this.waitingForPayloadStart = true;
							return;
						}
						sectionLimit -= 4;
					}
					this.sectionData.setPosition(0);
					this.sectionData.setLimit(sectionLimit);
					this.reader.consume(this.sectionData);
					this.bytesRead = 0;
				}
			}
		}
	}
}
