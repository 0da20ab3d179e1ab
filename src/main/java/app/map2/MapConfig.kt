package app.map2

/** The configuration layer of a map view, created lazily by SwitchedInitializer(16); it holds no state. */
class MapConfig
