package app.common;

/**
 * A byte array read from [position] up to [limit]; multi-byte values are big-endian, as in a
 * transport stream.
 */
public final class ByteReader {
	public byte[] data;
	public int position;
	public int limit;

	public ByteReader() {
		this.data = new byte[0];
	}

	public ByteReader(int limit, byte[] data) {
		this.data = data;
		this.limit = limit;
	}

	/** Reads again from the start, with [limit] readable bytes; the array grows if it is too small. */
	public void reset(int limit) {
		compact(limit, this.data.length < limit ? new byte[limit] : this.data);
	}

	/** Takes [data] as the buffer, with its first [limit] bytes readable from position 0. */
	public void compact(int limit, byte[] data) {
		this.data = data;
		this.limit = limit;
		this.position = 0;
	}

	public int bytesLeft() {
		return this.limit - this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void skipBytes(int count) {
		this.position += count;
	}

	public int readUnsignedByte() {
		return this.data[this.position++] & 0xFF;
	}

	public int readInt() {
		int value = (this.data[this.position] & 0xFF) << 24
				| (this.data[this.position + 1] & 0xFF) << 16
				| (this.data[this.position + 2] & 0xFF) << 8
				| (this.data[this.position + 3] & 0xFF);
		this.position += 4;
		return value;
	}

	public void readBytes(byte[] buffer, int offset, int length) {
		System.arraycopy(this.data, this.position, buffer, offset, length);
		this.position += length;
	}
}
