/*
 * Output stream wrapper that writes ints and shorts in a switchable byte order, big-endian by
 * default. It passes byte arrays straight to the wrapped stream.
 */
package app.font;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

public final class EndianOutputStream extends FilterOutputStream {
    public ByteOrder byteOrder;
    public final OutputStream out;

    public EndianOutputStream(OutputStream out) {
        super(out);
        this.byteOrder = ByteOrder.BIG_ENDIAN;
        this.out = out;
    }

    public final void writeInt(int value) throws IOException {
        ByteOrder order = this.byteOrder;
        // Example: 0x01020304 is written as 04 03 02 01 here and as 01 02 03 04 in the big-endian
        // branch. A null byteOrder matches neither branch and writes nothing.
        if(order == ByteOrder.LITTLE_ENDIAN) {
            this.out.write(value & 0xFF);
            this.out.write(value >>> 8 & 0xFF);
            this.out.write(value >>> 16 & 0xFF);
            this.out.write(value >>> 24 & 0xFF);
            return;
        }

        if(order == ByteOrder.BIG_ENDIAN) {
            this.out.write(value >>> 24 & 0xFF);
            this.out.write(value >>> 16 & 0xFF);
            this.out.write(value >>> 8 & 0xFF);
            this.out.write(value & 0xFF);
        }
    }

    public final void writeShort(short value) throws IOException {
        ByteOrder order = this.byteOrder;
        if(order == ByteOrder.LITTLE_ENDIAN) {
            this.out.write(value & 0xFF);
            this.out.write(value >>> 8 & 0xFF);
            return;
        }

        if(order == ByteOrder.BIG_ENDIAN) {
            // The short is widened with sign extension before shifting, and the mask keeps one
            // byte. So (short)0xFFFE writes FF, then FE.
            this.out.write(value >>> 8 & 0xFF);
            this.out.write(value & 0xFF);
        }
    }

    @Override  // java.io.FilterOutputStream
    public final void write(byte[] buffer) throws IOException {
        this.out.write(buffer);
    }

    @Override  // java.io.FilterOutputStream
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
    }
}
