package app.tiles

/**
 * Draws the map's tiles in place of the provider's base map: the encoded image (PNG or JPEG) of
 * one tile of the x/y/zoom tile grid.
 */
interface Generator {
    /** Edge length of every tile in pixels. */
    val tileSize: Int

    /** Null when this source has no tile at that place. */
    fun generate(x: Int, y: Int, zoom: Int): ByteArray?
}
