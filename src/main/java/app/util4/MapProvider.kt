package app.util4

import androidx.annotation.StringRes
import ru.seltetia.android.pult.R

/**
 * Navigation apps a route can be built in; the name is what the route app setting stores and
 * [market] the app's package, which its store page is opened with when it is not installed.
 */
enum class MapProvider(val market: String) {
    YANDEX("ru.yandex.yandexnavi"),
    YANDEX_MAPS("ru.yandex.yandexmaps"),
    CITYGUIDE("cityguide.probki.net"),
    BGEO("net.probki.bgeo"),
    GOOGLE("com.google.android.apps.maps"),
    DOUBLE_GIS("ru.dublgis.dgismobile"),
    WAZE("com.waze"),
    MAPSME("com.mapswithme.maps.pro"),
    NAVITEL("com.navitel");

    /**
     * Whether a route built in this app can pass through intermediate points: of the apps
     * NavigationLauncher opens, only Yandex Navigator is handed the via points.
     */
    val enabled: Boolean
        get() = this == YANDEX

    /** The app's name as the route app picker in the app settings lists it. */
    @get:StringRes
    val titleRes: Int
        get() = when (this) {
            YANDEX -> R.string.map_provider_yandex
            YANDEX_MAPS -> R.string.map_provider_yandex_maps
            CITYGUIDE -> R.string.map_provider_cityguide
            BGEO -> R.string.map_provider_bgeo
            GOOGLE -> R.string.map_provider_google
            DOUBLE_GIS -> R.string.map_provider_double_gis
            WAZE -> R.string.map_provider_waze
            MAPSME -> R.string.map_provider_mapsme
            NAVITEL -> R.string.map_provider_navitel
        }
}
