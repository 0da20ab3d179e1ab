package app.util4

/** Navigation apps a route can be built in; the name is what the route app setting stores. */
enum class MapProvider {
    YANDEX,
    YANDEX_MAPS,
    CITYGUIDE,
    BGEO,
    GOOGLE,
    DOUBLE_GIS,
    WAZE,
    MAPSME,
    NAVITEL
}
