package app.util4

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
}
