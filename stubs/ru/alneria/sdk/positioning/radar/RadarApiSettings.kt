// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): settings of the Radar
// geolocation service.
package ru.alneria.sdk.positioning.radar

import okhttp3.OkHttpClient

sealed class RadarApiSettings {
    object OFF : RadarApiSettings()

    /** [idlePollTimeoutMs]: pause between two requests while the device is idle. */
    data class ON(
        val apiKey: String,
        val baseUrl: String,
        val appId: String,
        val httpClient: OkHttpClient,
        val idlePollTimeoutMs: Long,
    ) : RadarApiSettings()
}
