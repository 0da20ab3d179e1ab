package app.tiles

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PointF
import app.geo2.LatLngPoint
import com.google.android.gms.maps.model.Tile
import java.io.ByteArrayOutputStream
import kotlin.math.abs

class TileGeometry {
    /**
     * With density 2.0, tileScale is 1.2 and tileSize is 456 px.
     */
    val tileScale: Float = 0.6f * Resources.getSystem().displayMetrics.density
    val baseTileSize = 380
    val tileSize = (baseTileSize * tileScale).toInt()
    /**
     * Keyed by tileKey; entries are never removed.
     */
    private val boundsCache: HashMap<String, TileBounds> = HashMap()

    /**
     * LatLngPoint holds latitude in xCoord and longitude in yCoord. Both axes map linearly across the
     * tile. For example, with a span of 0.1° longitude and tileSize 456, a point 0.05° east of the
     * west edge gets x 228.
     */
    fun projectToPixel(point: LatLngPoint, tileBound: TileBounds): PointF {
        val bound = tileBound.northWest
        val bound0 = tileBound.southWest
        val bound1 = tileBound.northEast
        val xT = abs(bound.xCoord - bound0.xCoord)
        val scaledTile = tileSize.toDouble()
        val yT = abs(bound.yCoord - bound1.yCoord) / scaledTile
        val yH = xT / scaledTile
        val xSta = point.yCoord - bound.yCoord
        val ySta = bound.xCoord - point.xCoord
        return PointF((xSta / yT).toFloat(), (ySta / yH).toFloat())
    }

    fun encodeTile(image: Bitmap): Tile {
        // width × height bytes is only the initial buffer size; the stream grows if needed.
        val stream = ByteArrayOutputStream(image.width * image.height)
        image.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val bitMapData = stream.toByteArray()
        return Tile(tileSize, tileSize, bitMapData)
    }

    fun getTileBounds(x: Int, y: Int, zoom: Int): TileBounds {
        val key = tileKey(x, y, zoom)
        boundsCache[key]?.let { return it }
        // Edges are computed in baseTileSize (380) units, not the scaled tileSize.
        val projection = ChoiceField(baseTileSize, x, y, zoom)
        val origin = projection.origin
        val originY = origin.y
        val originX = origin.x
        // Zoom 10 gives a scale of 1024.
        val scale = (1 shl zoom).toDouble()
        val pixelsPerDegree = projection.pixelsPerLonDegree
        val pixelsPerRadian = -projection.pixelsPerLonRadian

        // Longitude of the west edge of the tile
        val westLng = (x * baseTileSize / scale - originX) / pixelsPerDegree

        // Latitude of the south edge of the tile (inverse Mercator)
        val southLat = Math.toDegrees(
            Math.atan(Math.exp(((y + 1) * baseTileSize / scale - originY) / pixelsPerRadian)) * 2 - Math.PI / 2
        )
        val southWest = LatLngPoint(southLat, westLng)

        // Longitude of the east edge of the tile
        val eastLng = ((x + 1) * baseTileSize / scale - originX) / pixelsPerDegree

        // Latitude of the north edge of the tile (inverse Mercator)
        val northLat = Math.toDegrees(
            Math.atan(Math.exp((y * baseTileSize / scale - originY) / pixelsPerRadian)) * 2 - Math.PI / 2
        )
        val northEast = LatLngPoint(northLat, eastLng)
        val northWest = LatLngPoint(northLat, westLng)
        val southEast = LatLngPoint(southLat, eastLng)
        val value = TileBounds(
            southWest,
            northWest,
            northEast,
            southEast
        )
        boundsCache[key] = value
        return value
    }

    companion object {
        /**
         * For example, x 3, y 5, zoom 10 gives "3,5,10".
         */
        fun tileKey(x: Int, y: Int, zoom: Int) = "$x,$y,$zoom"
    }
}
