package app.parser

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.location.Location
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import app.common.ByteReader

object TsPayloadParser {
    /** Marks "no timestamp", as the extractor compares it. */
    private const val TIME_UNSET = Long.MIN_VALUE + 1

    /** Whether the fix came from a mock location provider. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isMockLocation(location: Location): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock else location.isFromMockProvider

    /**
     * The colour list at [index]: a referenced colour resource is resolved through AppCompat, so
     * that themed selectors work; otherwise the attribute's own colour is used.
     */
    @JvmStatic
    fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                val colors = AppCompatResources.getColorStateList(context, resourceId)
                if (colors != null) {
                    return colors
                }
            }
        }
        return attributes.getColorStateList(index)
    }

    /**
     * The program clock reference (in 90 kHz units) carried by the 188-byte transport packet at
     * [packetStart] when it belongs to [pcrPid], or TIME_UNSET when the packet has none.
     */
    @JvmStatic
    fun readTimestamp(buffer: ByteReader, packetStart: Int, pcrPid: Int): Long {
        val data = buffer.data
        // The 4-byte header, the adaptation field length and flags, and 6 bytes of PCR.
        if (buffer.limit - packetStart < 12) {
            return TIME_UNSET
        }
        val header = ((data[packetStart].toInt() and 0xFF) shl 24) or
            ((data[packetStart + 1].toInt() and 0xFF) shl 16) or
            ((data[packetStart + 2].toInt() and 0xFF) shl 8) or
            (data[packetStart + 3].toInt() and 0xFF)
        // A packet marked with a transport error is not trusted.
        if (header and 0x800000 != 0) {
            return TIME_UNSET
        }
        val pid = (header and 0x1FFF00) shr 8
        val hasAdaptationField = header and 0x20 != 0
        if (pid != pcrPid || !hasAdaptationField) {
            return TIME_UNSET
        }
        val adaptationFieldLength = data[packetStart + 4].toInt() and 0xFF
        val hasPcr = data[packetStart + 5].toInt() and 0x10 != 0
        if (adaptationFieldLength < 7 || !hasPcr) {
            return TIME_UNSET
        }
        // The 33-bit base of the clock; the 6-bit reserved field and 9-bit extension follow it.
        val pcr = data.copyOfRange(packetStart + 6, packetStart + 11)
        return ((pcr[0].toLong() and 0xFF) shl 25) or
            ((pcr[1].toLong() and 0xFF) shl 17) or
            ((pcr[2].toLong() and 0xFF) shl 9) or
            ((pcr[3].toLong() and 0xFF) shl 1) or
            ((pcr[4].toLong() and 0xFF) shr 7)
    }
}
