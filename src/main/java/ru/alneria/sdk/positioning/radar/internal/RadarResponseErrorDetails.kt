/*
 * Holds a radar reply's error text; description has no default, so decoding requires it.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class RadarResponseErrorDetails(
    val description: String,
)
