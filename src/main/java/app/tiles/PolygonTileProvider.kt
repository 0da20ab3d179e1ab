/*
 * setPolygons replaces the polygon list, empties the tile cache, bumps a generation counter and
 * asks the map overlay to re-request tiles. getTile projects every polygon's points through
 * TileGeometry into tile pixels, fills and then strokes them on a copy of a blank bitmap, and
 * returns a PNG tile. A tile finished after a generation change is returned but not cached.
 * addOverlay attaches this provider to the map, and remove detaches it.
 */
package app.tiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.RemoteException
import app.translate2.TranslationSizeCache
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileProvider
import route.ZonePolygon

/**
 * Draws every ZonePolygon into tiles above zoom 7, styled by its closed flag. Non-empty tiles are
 * cached by x, y and zoom.
 */
class PolygonTileProvider(context: Context, private val map: GoogleMap, strokeOnColor: Int, fillOnColor: Int, strokeOffColor: Int, fillOffColor: Int) :
    TileProvider, SwitchTaskRunnable {

    private val strokeOnPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeOffPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillOnPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillOffPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set by addOverlay and cleared by remove; while it is null, setPolygons skips the map-side
     * cache clear.
     */
    private var overlay: TileOverlay? = null
    private var polygons: ArrayList<ZonePolygon>? = null
    @Volatile
    private var generation = 0

    private val geometry = TileGeometry()
    private val tileCache = run {
        val maxMemory = Runtime.getRuntime().maxMemory() / 1024
        val cacheSize = maxMemory.toInt() / 8
        // The budget is one eighth of the heap limit in kilobytes, for example 32768 for 256 MB.
        TranslationSizeCache(cacheSize, 2)
    }
    private val tileBitmap = Bitmap.createBitmap(geometry.tileSize, geometry.tileSize, Bitmap.Config.ARGB_8888)

    init {
        // Scale stroke width with the display density factor
        strokeOnPaint.apply {
            color = strokeOnColor
            style = Paint.Style.STROKE
            // With density 2, tileScale is 1.2 and the outline is 1.8 px wide.
            strokeWidth = geometry.tileScale * 1.5f
        }

        strokeOffPaint.apply {
            color = strokeOffColor
            style = Paint.Style.STROKE
            strokeWidth = geometry.tileScale * 1.5f
        }

        // Define paints for fill color states(fillOnPaint and fillOffPaint)
        fillOnPaint.apply {
            style = Paint.Style.FILL
            color = fillOnColor
        }

        fillOffPaint.apply {
            style = Paint.Style.FILL
            color = fillOffColor
        }
    }

    override fun setPolygons(polygons: ArrayList<ZonePolygon>) {
        // Clear, replace and bump under one lock, so a getTile still rendering the old list sees
        // the generation change and does not cache its tile.
        synchronized(tileCache) {
            clearCache()
            this.polygons = polygons
            generation++
        }
        val tileOverlay = overlay
        if (tileOverlay != null) {
            try {
                tileOverlay.clearTileCache()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val key = TileGeometry.tileKey(x, y, zoom)
        val startGeneration = generation
        // Check cache first — returns immediately if hit
        (tileCache[key] as Tile?)?.let { return it }
        var result = TileProvider.NO_TILE
        if (zoom <= 7) {
            result = TileProvider.NO_TILE
        } else {
            System.currentTimeMillis()
            val bounds = geometry.getTileBounds(x, y, zoom)
            // Local copy, so a concurrent setPolygons cannot swap the list mid-loop.
            val localPolygons = polygons
            val paintedPaths = ArrayList<PaintedPath>()

            // Every polygon is projected and drawn with no bounds test, and parts outside
            // 0..tileSize fall off the canvas; a non-empty list therefore always yields an encoded
            // tile, possibly blank.
            localPolygons?.forEach { polygon ->
                val geoPoints = polygon.points
                // Build the polygon path in tile pixels, styled by its closed status
                val path = Path().apply {
                    fillType = Path.FillType.EVEN_ODD
                }
                geoPoints.forEachIndexed { index, geo ->
                    val pixel = geometry.projectToPixel(geo, bounds)

                    // A polygon with a single point only gets moveTo because index 0 is matched
                    // first; with two or more points the last one closes the path.
                    when (index) {
                        0 -> path.moveTo(pixel.x, pixel.y)
                        geoPoints.lastIndex -> {
                            path.lineTo(pixel.x, pixel.y)
                            path.close()
                        }
                        else -> path.lineTo(pixel.x, pixel.y)
                    }
                }
                val closed = polygon.closed
                paintedPaths.add(PaintedPath(
                    path,
                    if (closed) fillOnPaint else fillOffPaint,
                    if (closed) strokeOnPaint else strokeOffPaint,
                ))
            }
            if (paintedPaths.isNotEmpty()) {
                // The copy is taken under the bitmap's lock, so each call gets its own transparent
                // mutable bitmap.
                val newBitmap = synchronized(tileBitmap) {
                    tileBitmap.copy(tileBitmap.config ?: Bitmap.Config.ARGB_8888, true)
                }
                val tileCanvas = Canvas(newBitmap)

                paintedPaths.forEach { pp ->
                    tileCanvas.drawPath(pp.path, pp.fillPaint)
                    tileCanvas.drawPath(pp.path, pp.strokePaint)
                }
                result = geometry.encodeTile(newBitmap)
            } else {
                result = TileProvider.NO_TILE
            }
        }
        if (result != TileProvider.NO_TILE) {
            synchronized(tileCache) {
                // Stored only if no setPolygons ran since this call started.
                if (generation == startGeneration) {
                    tileCache.put(key, result)
                }
            }
        }
        return result
    }

    override fun clearCache() {
        tileCache.evictAll()
    }

    override fun addOverlay(): Boolean {
        try {
            // Only the first successful call creates an overlay; later calls return true and
            // change nothing.
            if (overlay == null) {
                // Create the tile overlay using this tile provider
                val plotOptions = com.google.android.gms.maps.model.TileOverlayOptions().apply {
                    tileProvider(this@PolygonTileProvider)
                    zIndex(1.0E7f)
                    fadeIn(false)
                }
                val tileOverlay = map.addTileOverlay(plotOptions)
                overlay = tileOverlay
                if (tileOverlay != null) {
                    try {
                        tileOverlay.clearTileCache()
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including the rethrown RuntimeRemoteException, returns false, and
            // overlay stays null if addTileOverlay threw.
            return false
        }
        return true
    }

    override fun remove() {
        overlay?.remove()
        overlay = null
    }
}
