package app.tiles

/** The zone layer the minimalkas map layer puts over the map, under the name that layer uses. */
typealias TileOverlay = SwitchTaskRunnable
