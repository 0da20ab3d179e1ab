package app.sun

import geo.Zenith
import java.math.BigDecimal

/** The zenith angles at which the sun counts as rising or setting. */
object SolarEvent {
    /** The official sunrise and sunset: the sun's upper edge on the horizon, with refraction. */
    @JvmField
    val OFFICIAL = Zenith(BigDecimal("90.8333"))
}
