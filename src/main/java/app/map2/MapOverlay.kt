package app.map2

/** The overlay layer of a map view, created lazily by SwitchedInitializer(15); it holds no state. */
class MapOverlay
