package app.mapview

/** The map engine a map view renders with. */
enum class MapProvider {
    _2Gis,
    GoogleMaps
}
