package app.tiles

/**
 * The Mercator world projection behind one map tile of [tileSize] pixels (at zoom 0 the whole
 * world is one such tile): the pixel [origin] of longitude 0 and latitude 0, and the pixels per
 * degree and per radian of longitude. [x], [y] and [zoom] name the tile it was made for.
 */
class ChoiceField(val tileSize: Int, val x: Int, val y: Int, val zoom: Int) {

    /** A point in world pixels. */
    class Origin(val x: Double, val y: Double)

    val origin = Origin(tileSize / 2.0, tileSize / 2.0)

    val pixelsPerLonDegree: Double = tileSize / 360.0

    val pixelsPerLonRadian: Double = tileSize / (2 * Math.PI)
}
