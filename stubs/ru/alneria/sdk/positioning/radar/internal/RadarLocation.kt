// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): a position from the Radar
// geolocation service.
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

/** [accuracy] in meters. */
@Serializable
data class RadarLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
)
