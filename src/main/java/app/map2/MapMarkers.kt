package app.map2

/** The marker layer of a map view, created lazily by SwitchedInitializer(17); it holds no state. */
class MapMarkers
