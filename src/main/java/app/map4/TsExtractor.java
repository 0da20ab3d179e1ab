/*
 * Splits a transport stream into 188-byte packets and hands each payload to the PayloadReader
 * registered for its PID, starting from the PatReader on PID 0. Each read call consumes at most
 * one packet, refilling a 9400-byte buffer as needed. Once outputReady is true and the length is
 * known, read first finds the duration from timestamps near the end and start of the file,
 * publishes a seek map, rewinds once and lets the seeker finish pending seeks. seek clears
 * buffered bytes, continuity state and every reader.
 */
package app.map4;

import app.camera.CountViewHolder;
import app.parser.PcrClock;
import com.google.common.collect.ImmutableList;
import app.common.ByteReader;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import app.mapping.TimestampMapper;
import app.output.ExtractorOutputWrapper;
import app.parser.TsPayloadParser;
import app.seek.TsSeeker;
import androidx.media3.common.util.TimestampAdjuster;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class TsExtractor implements Extractor {

	public final int mode;
	public final List tracks;
	public final ByteReader packetBuffer;
	public final SparseBooleanArray trackIds;
	public final SparseBooleanArray seenPids;
	/**
	 * One PayloadReader per PID; packets on PIDs without one are skipped.
	 */
	public final SparseArray payloadReaders;
	/**
	 * Last continuity counter seen per PID.
	 */
	public final SparseIntArray continuityCounters;
	public final TimestampAdjuster timestampAdjuster;
	public final PcrClock pcrClock;
	public TsSeeker seeker;
	public final TimestampReader timestampReader;
	public ExtractorOutput output;
	/**
	 * PID whose timestamps drive duration and seeking; it is -1 until assigned, and values of 0 or
	 * below skip the duration passes.
	 */
	public int timestampPid;
	/**
	 * Once true, read runs duration and seek handling first and stops filtering trackIds PIDs.
	 */
	public boolean outputReady;
	/**
	 * Set when outputReady turns true during a read of a sized input; the next read then rewinds
	 * to 0.
	 */
	public boolean pendingReset;
	public boolean seekerInitialized;
	public int packetCount;
	// Program map tables announced by the association table and not yet read.
	public int remainingPmts;

	public TsExtractor(
			int mode,
			PcrClock pcrClock,
			TimestampAdjuster track,
			TimestampAdjuster timestampAdjuster
	) {
		super();
		this.timestampAdjuster = timestampAdjuster;
		this.mode = mode;
		this.pcrClock = pcrClock;

		this.tracks = Collections.singletonList(track);
		// Буфер на 50 пакетов по 188 байт
		this.packetBuffer = new ByteReader(0, new byte[9400]);
		this.seenPids = new SparseBooleanArray();
		this.trackIds = new SparseBooleanArray();
		this.payloadReaders = new SparseArray();
		this.continuityCounters = new SparseIntArray();
		this.timestampReader = new TimestampReader(1);
		this.output = ExtractorOutput.PLACEHOLDER;
		this.timestampPid = -1;


		this.seenPids.clear();
		this.payloadReaders.clear();
		SparseArray initialPayloadReaders = new SparseArray();
		int size = initialPayloadReaders.size();
		for (int index = 0; index < size; ++index) {
			this.payloadReaders.put(initialPayloadReaders.keyAt(index), (PayloadReader) initialPayloadReaders.valueAt(index));
		}
		// PID 0 starts with a PatReader tied back to this extractor.
		PayloadReader payloadReader = new PatReader(new CountViewHolder(this));
		this.payloadReaders.put(0, payloadReader);

	}

	@Override
	public final Extractor getUnderlyingImplementation() {
		return this;
	}

	@Override
	public final void release() {
	}

	@Override
	public final int read(ExtractorInput input, PositionHolder pos) throws IOException {
		long inputLength = input.getLength();
		if (this.outputReady) {
			// -9223372036854775807 is media3's C.TIME_UNSET, used here for timestamps not yet
			// found.
			long pcrValue = -9223372036854775807L;
			TimestampReader reader = this.timestampReader;
			if (inputLength != -1L && !reader.done) {
				int pid = this.timestampPid;
				TimestampAdjuster track = reader.track;
				ByteReader buffer = reader.packetBuffer;
				if (pid <= 0) {
					reader.read(input);
					return 0;
				}
				if (!reader.firstPassDone) {
					long length = input.getLength();
					// 112800 bytes is 600 packets; returning 1 asks the caller to move the input
					// to pos.position and call again.
					int bytesToSearch = (int) Math.min(112800, length);
					long searchStartPosition = length - bytesToSearch;
					if (input.getPosition() != searchStartPosition) {
						pos.position = searchStartPosition;
						return 1;
					}

					buffer.reset(bytesToSearch);
					input.resetPeekPosition();
					input.peekFully(buffer.data, 0, bytesToSearch);
					int start = buffer.position;
					int limit = buffer.limit;

					// Поиск с конца: пакет должен быть окружен синхробайтами 0x47 с шагом 188
					search:
					for (int searchPosition = limit - 188; searchPosition >= start; searchPosition--) {
						byte[] data = buffer.data;
						int syncCount = 0;
						// Within nine packet slots around searchPosition, five sync bytes in a row
						// at 188-byte spacing are needed before a timestamp is read there.
						for (int offset = -4; offset <= 4; offset++) {
							int index = offset * 188 + searchPosition;
							if (index < start || index >= limit || data[index] != 71) {
								syncCount = 0;
								continue;
							}
							if (++syncCount != 5) {
								continue;
							}
							long pcr = TsPayloadParser.readTimestamp(buffer, searchPosition, pid);
							if (pcr != -9223372036854775807L) {
								pcrValue = pcr;
								break search;
							}
							// Five syncs but no timestamp for pid: this position is dropped and
							// the search steps one byte back.
							break;
						}
					}

					reader.lastPcrUs = pcrValue;
					reader.firstPassDone = true;
					return 0;
				}
				if (reader.lastPcrUs == -9223372036854775807L) {
					reader.read(input);
					return 0;
				}
				if (!reader.secondPassDone) {
					int bytesToSearch = (int) Math.min(112800, input.getLength());
					long position = input.getPosition();
					long searchStartPosition = 0;
					if (position != searchStartPosition) {
						pos.position = searchStartPosition;
						return 1;
					}

					buffer.reset(bytesToSearch);
					input.resetPeekPosition();
					input.peekFully(buffer.data, 0, bytesToSearch);
					int limit = buffer.limit;
					// The forward pass takes the first 0x47 byte that yields a timestamp, with no
					// run-of-syncs check.
					for (int searchPosition = buffer.position; searchPosition < limit; searchPosition++) {
						if (buffer.data[searchPosition] == 71) {
							long pcr = TsPayloadParser.readTimestamp(buffer, searchPosition, pid);
							if (pcr != -9223372036854775807L) {
								pcrValue = pcr;
								break;
							}
						}
					}

					reader.firstPcrUs = pcrValue;
					reader.secondPassDone = true;
					return 0;
				}
				long firstPcrUs = reader.firstPcrUs;
				if (firstPcrUs == -9223372036854775807L) {
					reader.read(input);
					return 0;
				}
				long firstTimeUs = track.adjustTsTimestamp(firstPcrUs);
				// Duration is the adjusted last timestamp minus the adjusted first one.
				reader.durationUs = track.adjustTsTimestampGreaterThanPreviousTimestamp(reader.lastPcrUs) - firstTimeUs;
				reader.read(input);
				return 0;
			}

			// Runs once, after reader.done or when the length is unknown, to publish the seek map.
			if (!this.seekerInitialized) {

				this.seekerInitialized = true;
				long durationUs = reader.durationUs;
				if (durationUs != -9223372036854775807L) {

					TimestampAdjuster track = reader.track;
					int pid = this.timestampPid;

					BinarySearchSeeker.DefaultSeekTimestampConverter module = new BinarySearchSeeker.DefaultSeekTimestampConverter();
					TimestampMapper timestampMapper = new TimestampMapper(pid, track);

					TsSeeker tsSeeker = this.seeker = new TsSeeker(
							module, timestampMapper, durationUs, 1L + durationUs, 0L, inputLength, 188L, 940);
					this.output.seekMap(tsSeeker.getSeekMap());

				} else {

					// durationUs is still unset here, so the map reports no duration.
					this.output.seekMap(new SeekMap.Unseekable(durationUs));
				}
			}

			if (this.pendingReset) {
				this.pendingReset = false;
				// Rewind so that packets skipped for trackIds PIDs before the output was ready are
				// read again.
				this.seek(0L, 0L);
				if (input.getPosition() != 0L) {
					pos.position = 0L;
					return 1;
				}
			}

			TsSeeker currentSeeker = this.seeker;
			if (currentSeeker != null && currentSeeker.isSeeking()) {
				return currentSeeker.handlePendingSeek(input, pos);
			}
		}

		ByteReader buffer = this.packetBuffer;
		byte[] data = buffer.data;
		// When the read position is within 188 bytes of the buffer end, unread bytes move to the
		// front so a whole packet fits.
		if (9400 - buffer.position < 188) {
			int bytesLeft = buffer.bytesLeft();
			if (bytesLeft > 0) {
				System.arraycopy(data, buffer.position, data, 0, bytesLeft);
			}

			buffer.compact(bytesLeft, data);
		}

		SparseArray readers = this.payloadReaders;
		// Keeps reading until one full packet is buffered; short reads loop.
		while (buffer.bytesLeft() < 188) {
			int writePosition = buffer.limit;
			int read = input.read(data, writePosition, 9400 - writePosition);
			// At end of input, each PmtReader left in state 3 with lastSectionNumber -1 gets one
			// empty chunk flagged 1 before -1 ends extraction.
			if (read == -1) {
				for (int index = 0; index < readers.size(); index++) {
					PayloadReader payloadReader = (PayloadReader) readers.valueAt(index);
					if (payloadReader instanceof PmtReader) {
						PmtReader pmtReader = (PmtReader) payloadReader;
						if (pmtReader.state == 3 && pmtReader.lastSectionNumber == -1) {
							pmtReader.consume(1, new ByteReader());
						}
					}
				}

				return -1;
			}

			buffer.setLimit(writePosition + read);
		}

		// Поиск синхробайта 0x47
		int packetStart = buffer.position;
		int limit = buffer.limit;
		byte[] packetData = buffer.data;
		// Bytes before the next 0x47 are dropped; if a full packet is not yet buffered, read
		// returns and refills on the next call.
		while (packetStart < limit && packetData[packetStart] != 71) {
			packetStart++;
		}

		buffer.setPosition(packetStart);
		int packetEnd = packetStart + 188;
		int fullLimit = buffer.limit;
		if (packetEnd > fullLimit) {
			return 0;
		}

		// Header word, read big-endian: 0x800000 transport error, 0x400000 payload start (flag 1),
		// 0x1fff00 PID, 0x20 adaptation field, 0x10 payload, low 4 bits continuity; bytes 47 40 11
		// 10 give PID 17, flag 1, counter 0.
		int header = buffer.readInt();

		if ((0x800000 & header) != 0) {
			// Пакет с признаком ошибки транспорта пропускается
			buffer.setPosition(packetEnd);
			return 0;
		}
		int flags = (0x400000 & header) != 0 ? 1 : 0;

		int pid = (0x1fff00 & header) >> 8;
		boolean adaptationFieldExists = (header & 0x20) != 0;

		PayloadReader payloadReader;
		// Without the payload bit there is nothing to pass on, so the packet is skipped like one
		// on an unknown PID.
		if ((header & 0x10) != 0) {
			payloadReader = (PayloadReader) readers.get(pid);
		} else {
			payloadReader = null;
		}

		if (payloadReader == null) {
			buffer.setPosition(packetEnd);
			return 0;
		}

		int continuityCounter = header & 0xf;
		SparseIntArray counters = this.continuityCounters;
		// The first packet on a PID defaults its predecessor to counter minus one, so it counts as
		// in order.
		int previousCounter = counters.get(pid, continuityCounter - 1);
		counters.put(pid, continuityCounter);
		if (previousCounter == continuityCounter) {
			// Повторный пакет
			buffer.setPosition(packetEnd);
			return 0;
		}

		// Counters wrap at 16, so 0 follows 15; any other gap resets the reader.
		if (continuityCounter != ((previousCounter + 1) & 0xf)) {
			payloadReader.reset();
		}

		if (adaptationFieldExists) {
			int adaptationFieldLength = buffer.readUnsignedByte();
			// The flags byte is read here, so only length minus one bytes remain; bit 0x40 adds
			// flag 2.
			flags |= (buffer.readUnsignedByte() & 0x40) != 0 ? 2 : 0;
			buffer.skipBytes(adaptationFieldLength - 1);
		}

		boolean wasOutputReady = this.outputReady;
		// Before output is ready, PIDs marked in trackIds are not parsed; the temporary limit
		// keeps readers inside this packet.
		if (wasOutputReady || !this.trackIds.get(pid, false)) {
			buffer.setLimit(packetEnd);
			payloadReader.consume(flags, buffer);
			buffer.setLimit(fullLimit);
		}

		// outputReady turning true during this packet schedules the rewind, but only for inputs of
		// known length.
		if (!wasOutputReady && this.outputReady && inputLength != -1L) {
			this.pendingReset = true;
		}

		buffer.setPosition(packetEnd);
		return 0;
	}

	@Override
	public final void init(ExtractorOutput output) {
		// Mode bit 0 clear wraps the output with pcrClock; set passes it through unchanged.
		this.output = (this.mode & 1) == 0 ? new ExtractorOutputWrapper(output, this.pcrClock) : output;
	}

	// Ищем смещение, с которого пять пакетов подряд по 188 байт начинаются с синхробайта 0x47
	@Override
	public final boolean sniff(ExtractorInput input) throws IOException {
		byte[] data = this.packetBuffer.data;
		ExtractorInput peekingInput = input;
		// Needs 940 bytes, five packets; peekFully with false throws on shorter input.
		peekingInput.peekFully(data, 0, 940, false);

		candidates:
		for (int start = 0; start < 188; ++start) {
			for (int packet = 0; packet < 5; ++packet) {
				if (data[packet * 188 + start] != 71) {
					continue candidates;
				}
			}

			// The peek position moves to the first packet start found, e.g. 3 when bytes 3, 191,
			// 379, 567 and 755 are all 0x47.
			peekingInput.advancePeekPosition(start, false);
			return true;
		}

		return false;
	}

	@Override
	public final void seek(long position, long timeUs) {
		List tracks = this.tracks;
		int size = tracks.size();
		for (int index = 0; index < size; ++index) {
			TimestampAdjuster track = (TimestampAdjuster) tracks.get(index);
			// An adjuster resets to timeUs if it has no offset yet, or if its first sample time is
			// set, nonzero and differs from timeUs.
			boolean resetTrack = track.getTimestampOffsetUs() == -9223372036854775807L;
			if (!resetTrack) {
				long durationUs = track.getFirstSampleTimestampUs();
				resetTrack = durationUs != -9223372036854775807L && durationUs != 0L && durationUs != timeUs;
			}

			if (resetTrack) {
				track.reset(timeUs);
			}
		}

		// Only nonzero targets are passed to the seeker.
		if (timeUs != 0L) {
			TsSeeker currentSeeker = this.seeker;
			if (currentSeeker != null) {
				currentSeeker.setSeekTargetUs(timeUs);
			}
		}

		// Buffered bytes and continuity state are dropped so the next read searches for sync
		// afresh.
		this.packetBuffer.reset(0);
		this.continuityCounters.clear();

		for (int index = 0; index < this.payloadReaders.size(); ++index) {
			((PayloadReader) this.payloadReaders.valueAt(index)).reset();
		}
	}

	@Override
	public final List getSniffFailureDetails() {
		return ImmutableList.of();
	}
}
