package app.geo

import app.utils.AppUtils
import id.TrackPoint

object TrackDecoder {
    /**
     * Decodes a track string into a list of geographical points.
     *
     * The string is a comma-separated list of segments. A segment containing '|'
     * is an absolute point ("time|coordinates"); any other segment is a delta
     * (time, latitude, longitude) applied to the last decoded point.
     * A '~' in a segment sets the flag of the point decoded from it.
     *
     * @param way The encoded track string.
     * @return A list of [TrackPoint] objects representing the decoded track.
     */
    fun parseTrack(way: String): ArrayList<TrackPoint> {
        val track = ArrayList<TrackPoint>()

        // Buffer for the encoded characters of the current segment
        var hexString = ""

        // The last decoded point; delta segments are applied to it
        var lastPoint: TrackPoint? = null

        // Set when the current segment holds an absolute point
        var hasAbsolute = false

        // Set by a '~' in the current segment
        var isStale = false

        // A '~' is never buffered, so it flags its segment wherever in the segment it appears.
        for (char in way) {
            when (char) {
                '|' -> {
                    // Separator between time and coordinates of an absolute point
                    hexString += char
                    hasAbsolute = true
                }

                ',' -> {
                    // End of the previous segment; decode and append it
                    appendPoint(hexString, hasAbsolute, lastPoint, track, isStale) { newPoint ->
                        lastPoint = newPoint
                    }

                    // Reset state for the next segment
                    hexString = ""
                    hasAbsolute = false
                    isStale = false
                }

                '~' -> {
                    isStale = true
                }
            }

            // Add all other characters to the buffer
            if (char != ',' && char != '|' && char != '~') {
                hexString += char
            }
        }

        // Process the final segment
        appendPoint(hexString, hasAbsolute, lastPoint, track, isStale) { newPoint ->
            lastPoint = newPoint
        }

        return track
    }

    /**
     * Decodes a single segment and adds the resulting [TrackPoint] to the track list.
     */
    private fun appendPoint(
        hexString: String,
        hasAbsolute: Boolean,
        lastPoint: TrackPoint?,
        track: ArrayList<TrackPoint>,
        isStale: Boolean,
        onPointDecoded: (TrackPoint) -> Unit
    ) {
        // Exit if the string is empty
        if (hexString.isEmpty()) return

        // Delta segments that come before any absolute point have no base and are dropped.
        val currentPoint: TrackPoint? = lastPoint

        if (hasAbsolute) {
            // Decode the absolute point (time and coordinates)
            val values = hexString.split("|")
            // Only the first two '|' parts are read; any further parts are ignored.
            if (values.size >= 2) {
                val k = decodeValue(values[0])
                val j = decodeValue(values[1])

                // Low 32 bits: longitude magnitude, bit 31 is its sign
                val lonMagnitude = (j and 0x7FFFFFFFL).toInt()
                val coordLon = if ((j and 0x80000000L) != 0L) -lonMagnitude else lonMagnitude

                // High 32 bits: latitude magnitude, bit 63 (Long.MIN_VALUE) is its sign
                val latMagnitude = ((j shr 32) and 0x7FFFFFFFL).toInt()
                val degrees = if ((j and Long.MIN_VALUE) != 0L) -latMagnitude else latMagnitude

                // Coordinates are millionths of a degree and times are scaled by 1000: j =
                // (55750000 shl 32) or 37620000 gives 55.75, 37.62.
                val anchor = TrackPoint(degrees.toDouble() / 1000000, coordLon.toDouble() / 1000000, k * 1000, false)

                // Keep the anchor as the base for following deltas and add a flagged copy
                onPointDecoded(anchor)
                // Deltas change the anchor in place, so the track must hold copies or earlier
                // entries would move with it.
                track.add(TrackPoint(anchor.latitude, anchor.longitude, anchor.timestamp, isStale))
            }
        } else {
            // Decode the delta point (relative time, latitude and longitude)
            val j = decodeValue(hexString)

            // Latitude: bits 21 and above
            var latBits = (j shr 21)
            // Longitude: bits 10-20
            var lonBits = (j shr 10) and 0x7FF

            // Relative time: lower 10 bits
            val rel = (j and 1023).toInt()

            // Sign-magnitude values: bit 10 is the sign, the remaining bits the magnitude
            if (AppUtils.isBitSet(10, latBits)) {
                // Clearing only bit 10 keeps every higher latitude bit as magnitude: 0x405 gives
                // -5.
                latBits = -(0x400L.inv() and latBits)
            }
            if (AppUtils.isBitSet(10, lonBits)) {
                // Longitude keeps bits 0-9 as magnitude: 0x403 gives -3.
                lonBits = -(1023L and lonBits)
            }

            if (currentPoint != null) {
                // Advance the base point and add a flagged copy of it
                currentPoint.timestamp += (rel * 1000)
                currentPoint.latitude += latBits.toDouble() / 1000000
                currentPoint.longitude += lonBits.toDouble() / 1000000
                track.add(TrackPoint(currentPoint.latitude, currentPoint.longitude, currentPoint.timestamp, isStale))
            }
        }
    }

    // Values of the six-bit digits used by the track encoding
    val charToValue = mapOf(
        '0' to 0, '1' to 1, '2' to 2, '3' to 3, '4' to 4, '5' to 5, '6' to 6, '7' to 7, '8' to 8, '9' to 9,
        'A' to 10, 'B' to 11, 'C' to 12, 'D' to 13, 'E' to 14,
        'F' to 15, 'H' to 16, 'I' to 17, 'J' to 18, 'K' to 19,
        'L' to 20, 'M' to 21, 'O' to 22, 'P' to 23, 'Q' to 24,
        'R' to 25, 'S' to 26, 'T' to 27, 'V' to 28, 'W' to 29,
        'X' to 30, 'Y' to 31, 'a' to 32, 'b' to 33, 'c' to 34,
        'd' to 35, 'e' to 36, 'f' to 37, 'h' to 38, 'i' to 39,
        'j' to 40, 'k' to 41, 'l' to 42, 'm' to 43, 'o' to 44,
        'p' to 45, 'q' to 46, 'r' to 47, 's' to 48, 't' to 49,
        'v' to 50, 'w' to 51, 'x' to 52, 'y' to 53, 'Z' to 54,
        'z' to 55, 'N' to 56, 'n' to 57, 'U' to 58, 'u' to 59,
        'G' to 60, 'g' to 61, '!' to 62, '@' to 63
    )

    /**
     * Decodes a string of six-bit digits (least significant digit first) into a 64-bit integer.
     *
     * Returns 0 if the string contains a character not found in [charToValue].
     *
     * @param n The character string to decode.
     * @return The decoded 64-bit integer value.
     */
    fun decodeValue(n: String): Long {
        // At most 11 six-bit digits are decoded
        if (n.length <= 11) {
            var value = 0L

            // Length is checked before trimming, so surrounding spaces count toward the 11-digit
            // limit.
            for ((si, i) in n.trim().withIndex()) {

                // shl binds looser than *, so digit si moves 6*si bits: "21" gives 2 + 1*64 = 66.
                // One unknown character makes the whole result 0, and bits of the eleventh digit
                // past bit 63 are lost.
                value = value or ((charToValue[i] ?: return 0).toLong() shl 6 * si)
            }

            return value
        }

        // Return 0 if the input string is too long, preventing overflow.
        return 0L
    }
}
