package app.qrencoder

import app.levels.EcLevels
import java.nio.charset.Charset
import com.google.zxing.qrcode.decoder.Version

/** Tables and the capacity check of the QR encoder. */
object QrEncoder {
    /** Byte mode encodes with ISO-8859-1 unless told otherwise. */
    val defaultCharset: Charset = Charsets.ISO_8859_1

    /**
     * Alphanumeric mode codes for chars below '`': digits 0..9, 'A'..'Z' 10..35, then space $ % * +
     * - . / : as 36..44. Every other char is -1.
     */
    val alphanumericTable: IntArray = IntArray(96) { -1 }.also { table ->
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ \$%*+-./:".forEachIndexed { code, ch -> table[ch.code] = code }
    }

    /**
     * True when numInputBits, rounded up to whole bytes, fit in the data codewords that the version
     * leaves after the error correction codewords of the given level (see [EcLevels]).
     */
    fun fits(numInputBits: Int, version: Version, level: Int): Boolean {
        val ecBlocks = version.getECBlocksForLevel(EcLevels.level(level))
        val numDataBytes = version.totalCodewords - ecBlocks.totalECCodewords
        return numDataBytes >= (numInputBits + 7) / 8
    }
}
