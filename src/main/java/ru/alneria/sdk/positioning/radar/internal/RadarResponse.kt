/*
 * Models a serialized radar reply whose location and error default to null when they are absent
 * from the input.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class RadarResponse(
    val state: String,
    val statusCode: Int,
    val location: RadarLocation? = null,
    val error: RadarResponseErrorDetails? = null,
)
