package app.zones

import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlin.math.abs

/** Time zones given as a fixed offset from UTC. */
object TimeZones {

    /** A zone [offsetMinutes] from UTC without daylight saving, named like "GMT+03:00". */
    @JvmStatic
    fun forOffsetMinutes(offsetMinutes: Int): TimeZone {
        val sign = if (offsetMinutes < 0) '-' else '+'
        val minutes = abs(offsetMinutes)
        val id = String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60)
        return SimpleTimeZone(offsetMinutes * 60_000, id)
    }
}
