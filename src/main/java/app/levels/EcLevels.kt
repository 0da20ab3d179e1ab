package app.levels

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * The QR error correction levels as the encoder passes them: a level number that is the level's
 * ordinal plus one, so 1 is L (about 7% recovery), 2 M, 3 Q and 4 H.
 */
object EcLevels {
    fun level(value: Int): ErrorCorrectionLevel {
        val levels = ErrorCorrectionLevel.values()
        if (value < 1 || value > levels.size) {
            throw IllegalArgumentException("Invalid error correction level: $value")
        }
        return levels[value - 1]
    }
}
