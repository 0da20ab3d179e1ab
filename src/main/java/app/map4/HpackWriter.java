/*
 * One class serves two modes chosen by constructor, and its fields change meaning between them.
 * The int constructors make an id generator: output is a prefix, nextId stays Integer.MIN_VALUE
 * until generateNewId2 runs, and entries then holds prefix plus id. The Buffer constructor makes a
 * size-limited Header table, filled from the top index down and counted by headerCount entries and
 * nextId bytes, plus encoders that write into that Buffer.
 */
package app.map4;

import java.io.Serializable;
import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;

import okhttp3.internal.http2.Header;

public final class HpackWriter {

	// Либо префикс идентификатора (String), либо Buffer для записи
	public final Object output;

	public int headerCount;
	// Либо таблица заголовков (Header[]), либо текущий идентификатор (String)
	public Serializable entries;

	public int nextId;
	public int entryStep;

	public void generateNewId2() {
		int current = this.nextId;
		// The first id is headerCount and each later call adds entryStep, so headerCount 1, step
		// 10 and prefix "3/" give "3/1", then "3/11".
		this.nextId = current == Integer.MIN_VALUE ? this.headerCount : current + this.entryStep;

		this.entries = (String) this.output + this.nextId;
	}

	public void addEntry(Header header) {
		int size = header.hpackSize;
		// 4096 — максимальный размер таблицы в байтах
		if (size > 4096) {
			Arrays.fill((Header[]) this.entries, null);
			this.entryStep = ((Header[]) this.entries).length - 1;
			this.headerCount = 0;
			this.nextId = 0;
			return;
		}

		int bytesToRecover = this.nextId + size - 4096;
		if (bytesToRecover > 0) {
			// The oldest entries sit at the highest indices and are dropped first.
			int i = ((Header[]) this.entries).length - 1;
			int evicted = 0;
			int step;
			while (true) {
				step = this.entryStep;
				if (i < step || bytesToRecover <= 0) {
					break;
				}
				int entrySize = ((Header[]) this.entries)[i].hpackSize;

				bytesToRecover -= entrySize;
				this.nextId -= entrySize;
				--this.headerCount;
				++evicted;
				--i;
			}

			Header[] table = (Header[]) this.entries;
			step++;
			// Survivors shift up over the freed slots: with entries at 4..7 and two evicted, 4..5
			// move to 6..7 and entryStep becomes 5.
			System.arraycopy(table, step, table, step + evicted, this.headerCount);
			this.entryStep += evicted;
		}

		int newCount = this.headerCount + 1;
		Header[] table = (Header[]) this.entries;
		if (newCount > table.length) {

			// Reached only when the array is full: old entries fill the upper half, leaving the
			// lower half free.
			Header[] grown = new Header[table.length * 2];

			System.arraycopy(table, 0, grown, table.length, table.length);
			this.entryStep = ((Header[]) this.entries).length - 1;
			this.entries = grown;
		}

		int index = this.entryStep--;
		((Header[]) this.entries)[index] = header;
		++this.headerCount;
		this.nextId += size;

	}

	public void checkIdGenerated() {
		if (this.nextId != Integer.MIN_VALUE) {
		} else {
			throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
		}
	}




	public void writeByteString(ByteString bytes) {
		int size = bytes.size();
		int sizeLimit = 127;
		writeInt(size, sizeLimit, 0);

		Buffer out = (Buffer) this.output;
		out.write(bytes);
	}

	/**
	 * Values under varLimit take one byte; larger ones write varLimit, then 7-bit groups, low
	 * first, with the high bit meaning more follows, so 300 with limit 127 gives 7F AD 01.
	 */
	public void writeInt(int value, int varLimit, int flags) {
		Buffer out = (Buffer) this.output;
		if (value < varLimit) {
			out.writeByte(flags | value);
			return;
		}
		out.writeByte(flags | varLimit);

		value -= varLimit;
		while (value >= 0x80) {
			out.writeByte(0x80 | (value & 0x7f));
			value >>>= 7;
		}
		out.writeByte(value);
	}

	public HpackWriter(int headerCount, int entryStep) {
		this(Integer.MIN_VALUE, headerCount, entryStep);
	}

	public HpackWriter(int identifier, int headerCount, int entryStep) {
		this.output = identifier != Integer.MIN_VALUE ? identifier + "/" : "";
		this.headerCount = headerCount;
		this.entryStep = entryStep;
		this.nextId = Integer.MIN_VALUE;
		this.entries = "";
	}

	public HpackWriter (
			Buffer out
	) {
		super();
		this.entries = new Header[8];
		this.entryStep = 7;
		this.output = out;
	}

}
