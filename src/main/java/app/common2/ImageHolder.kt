package app.common2

/** LayerHelper names the map layer [Marker2] ImageHolder. */
typealias ImageHolder = Marker2
