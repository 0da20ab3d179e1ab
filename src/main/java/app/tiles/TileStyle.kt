package app.tiles

/**
 * The colours of one map polygon: [fill] and [stroke] are ARGB colours, and [alpha] (0 to 1)
 * replaces the fill's own alpha.
 */
class TileStyle(val alpha: Float, val fill: Int, val stroke: Int)
