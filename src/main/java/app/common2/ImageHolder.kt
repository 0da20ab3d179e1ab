package app.common2

/** LayerHelper names the map layer [MapLayer] ImageHolder. */
typealias ImageHolder = MapLayer
