package app.map2

/** The renderer layer of a map view, created lazily by SwitchedInitializer(14); it holds no state. */
class MapRenderer
