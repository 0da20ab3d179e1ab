// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the SDK context that
// DGis.initialize creates, and what it is made of.
package ru.alneria.sdk

import ru.alneria.sdk.map.GlobalMapOptions
import ru.alneria.sdk.platform.AudioDriver
import ru.alneria.sdk.platform.HttpClient
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.KeySource
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.VendorConfig

/** Application id and version string reported by the SDK. */
data class VendorAppInfo(
    val appId: String,
    val appVersion: String,
)

enum class PersonalDataCollectionConsent {
    GRANTED,
    NOT_GRANTED,
}

/** The configured SDK context; it only holds the settings it was created with. */
class Context internal constructor(
    val appContext: android.content.Context,
    val appInfo: VendorAppInfo,
    val httpClient: HttpClient?,
    val audioDriver: AudioDriver?,
    val httpOptions: HttpOptions,
    val logOptions: LogOptions,
    val vendorConfig: VendorConfig,
    val keySource: KeySource,
    val dataCollectConsent: PersonalDataCollectionConsent,
    val mapOptions: GlobalMapOptions,
)

object Global {
    @JvmStatic
    fun `$createContext`(
        appContext: android.content.Context,
        appInfo: VendorAppInfo,
        httpClient: HttpClient?,
        audioDriver: AudioDriver?,
        httpOptions: HttpOptions,
        logOptions: LogOptions,
        vendorConfig: VendorConfig,
        keySource: KeySource,
        dataCollectConsent: PersonalDataCollectionConsent,
        mapOptions: GlobalMapOptions,
    ): Context = Context(
        appContext, appInfo, httpClient, audioDriver, httpOptions, logOptions, vendorConfig,
        keySource, dataCollectConsent, mapOptions
    )
}
