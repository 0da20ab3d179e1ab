/*
 * Growable sequence of bits packed into int words. Bit i sits in word i/32 at position i&31.
 * addBit and writeBits append at size and grow the array through ensureCapacity before writing.
 */
package codec;

import java.util.Arrays;

public final class BitBuffer implements Cloneable {
  public static final int[] EMPTY_ARRAY = new int[0];
  public int[] bits;
  public int size;

  public BitBuffer() {
    this.size = 0;
    this.bits = EMPTY_ARRAY;
  }

  public final void addBit(boolean bit) {
    ensureCapacity(this.size + 1);
    if (bit) {
      int[] words = this.bits;
      int i = this.size;
      int wordIndex = i / 32;
      // For example, with i = 37 the bit goes to word 1, bit 5. Only 1 bits are written, since the
      // new space is already zero.
      words[wordIndex] = (1 << (i & 31)) | words[wordIndex];
    }
    this.size++;
  }

  public final void writeBits(int bit, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    int i = this.size;
    ensureCapacity(i + numBits);
    // Appends the low numBits bits, highest first. For example, writeBits(5, 3) appends 1, 0, 1.
    for (int bitIndex = numBits - 1; bitIndex >= 0; bitIndex--) {
      if (((1 << bitIndex) & bit) != 0) {
        int[] words = this.bits;
        int wordIndex = i / 32;
        words[wordIndex] = words[wordIndex] | (1 << (i & 31));
      }
      i++;
    }
    this.size = i;
  }

  public final void ensureCapacity(int capacity) {
    if (capacity > this.bits.length * 32) {
      // Grows with spare room, to about capacity/0.75 bits rounded up to whole words. For example,
      // capacity 33 gives 44 bits, which is 2 words.
      float ceil = (float)Math.ceil((double) ((float) capacity / 0.75f));
      int[] newBits = new int[((int) ceil + 31) / 32];
      System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
      this.bits = newBits;
    }
  }

  @Override
  public final Object clone() {
    int[] clone = this.bits.clone();
    int copySize = this.size;
    final BitBuffer bitBuffer = new BitBuffer();
    bitBuffer.bits = clone;
    bitBuffer.size = copySize;
    return bitBuffer;
  }

  /**
   * Does not check i against size. Bits past size read as false while they stay inside the array.
   */
  public final boolean getBit(int i) {
    return (this.bits[i / 32] & (1 << (i & 31))) != 0;
  }

  public final int getSizeInBytes() {
    // Rounds up to whole bytes, so 9 bits give 2.
    return (this.size + 7) / 8;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof BitBuffer)) {
      return false;
    }
    BitBuffer bitBuffer = (BitBuffer) obj;
    // Only the words that cover size are compared. copyOf pads with zeros, so arrays of different
    // lengths can still be equal.
    int words = (this.size + 31) / 32;
    return this.size == bitBuffer.size
        && Arrays.equals(Arrays.copyOf(this.bits, words), Arrays.copyOf(bitBuffer.bits, words));
  }

  @Override
  public final int hashCode() {
    return (this.size * 31) + Arrays.hashCode(Arrays.copyOf(this.bits, (this.size + 31) / 32));
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder(this.size + (this.size / 8) + 1);
    for (int i = 0; i < this.size; i++) {
      // Puts a space before every group of 8 bits, so any non-empty buffer's output starts with a
      // space.
      if ((i & 7) == 0) {
        sb.append(' ');
      }
      sb.append(getBit(i) ? 'X' : '.');
    }
    return sb.toString();
  }

  // Leaves the fields unset; the caller assigns them.
  public BitBuffer(int ignored) {
  }
}
