package app.coefficients

import app.geo.TrackDecoder
import app.geo2.LatLngPoint
import devmode.DevelopBuildConfig
import devoverlays.DevelopOverlayUtils
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.util.zip.Inflater

/**
 * Reads the hexagon data of the coefficients/orders layer: deflated text whose fields are numbers
 * in the six-bit digits of [TrackDecoder], with coordinates in millionths of a degree.
 */
object CoefficientsCodec {

    /** Inflates [data] into text; null when the data is truncated or not deflated. */
    fun decodeString(data: ByteArray): String? {
        val inflater = Inflater()
        inflater.setInput(data)
        val stream = ByteArrayOutputStream(data.size)
        val buffer = ByteArray(1024)
        try {
            while (!inflater.finished()) {
                val count = inflater.inflate(buffer)
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break
                }
                stream.write(buffer, 0, count)
            }
        } catch (e: java.util.zip.DataFormatException) {
            return null
        } finally {
            inflater.end()
        }
        val complete = inflater.finished()
        stream.close()
        if (!complete) {
            return null
        }
        return try {
            stream.toString("UTF-8")
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    /**
     * The area cells are kept in: the developer's test polygon while dev mode is on and it has more
     * than two points, as the main map draws it; otherwise null (no boundary).
     */
    fun getBoundary(): List<LatLngPoint>? {
        val devModeOn = DevelopBuildConfig.isDevMode() && DevelopBuildConfig.enabled
        if (!devModeOn) {
            return null
        }
        return DevelopOverlayUtils.loadCoefficients()?.takeIf { it.size > 2 }
    }

    /**
     * One number in six-bit digits, least significant first: "21" gives 2 + 1 * 64 = 66. Null for
     * an empty text, more than 11 digits or a character that is not a digit.
     */
    fun decodeNumber(text: String): Long? {
        val digits = text.trim()
        if (digits.isEmpty() || digits.length > 11) {
            return null
        }
        var value = 0L
        for ((index, char) in digits.withIndex()) {
            val digit = TrackDecoder.charToValue[char] ?: return null
            value = value or (digit.toLong() shl 6 * index)
        }
        return value
    }

    /**
     * The point [coded] moves [previous] by: the high 32 bits are the latitude step and the low 32
     * bits the longitude step, each a magnitude in millionths of a degree with its top bit as the
     * sign (the layout of a track's absolute point). Null when either is missing.
     */
    fun decodeNextPoint(coded: Long?, previous: LatLngPoint?): LatLngPoint? {
        if (coded == null || previous == null) {
            return null
        }
        val lonMagnitude = coded and 0x7FFFFFFFL
        val lonStep = if ((coded and 0x80000000L) != 0L) -lonMagnitude else lonMagnitude
        val latMagnitude = (coded shr 32) and 0x7FFFFFFFL
        val latStep = if ((coded and Long.MIN_VALUE) != 0L) -latMagnitude else latMagnitude
        return LatLngPoint(previous.latitude + latStep / 1e6, previous.longitude + lonStep / 1e6)
    }

    /**
     * Where [value] lies between [min] and [max], from 0 to 1: the cell's opacity. A range without
     * width gives 1.
     */
    fun normalize(max: Double, min: Double, value: Double): Float {
        if (max <= min) {
            return 1f
        }
        return ((value - min) / (max - min)).coerceIn(0.0, 1.0).toFloat()
    }
}
