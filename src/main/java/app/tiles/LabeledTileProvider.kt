/*
 * Renders clusters of six-vertex shapes as map tiles for a GoogleMap overlay, colored and
 * optionally labeled by their label types. setTypes and setItems swap in the clusters or the
 * active type filter, empty the tile cache, bump a generation counter and ask the overlay to
 * re-request tiles. getTile then picks the clusters overlapping a tile's geographic bounds from
 * TileGeometry, paints them onto a copy of a blank bitmap and returns a PNG tile. The generation
 * counter is checked before caching, so a tile drawn from data replaced mid-render is returned but
 * not stored. addOverlay must run before the map asks for tiles; remove detaches the overlay.
 */
package app.tiles

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.RemoteException
import app.board.BoardPainter
import app.dispatch.SwitchDispatcher
import app.geo2.LatLngPoint
import app.geo.DistanceCalculator
import app.translate2.TranslationSizeCache
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import kotlin.math.abs
import kotlin.math.max
import route.BoardConfig
import route.Cluster
import route.LabelMode
import route.LabelType

class LabeledTileProvider(private val map: GoogleMap, dispatcher: SwitchDispatcher, config: BoardConfig) :
    BoardPainter(config, dispatcher), TileProvider {

    /**
     * Tiles at this zoom or lower are always NO_TILE and are never drawn.
     */
    private val minZoom = 8
    private var polygons: List<Cluster>? = null
    private val filters: ArrayList<LabelType> = ArrayList()
    private var overlay: TileOverlay? = null
    /**
     * Bumped under the tileCache lock whenever clusters or filters change; getTile compares it
     * with the value it read at its start to decide whether its result may still be cached.
     */
    @Volatile
    private var generation = 0

    private val geometry = TileGeometry()
    /**
     * Template paint copied per label in getTile, which overrides only the text size; with density
     * 2, tileScale is 1.2 and the size set here is 21.6.
     */
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
        textSize = 18 * geometry.tileScale
        color = config.labelColor
    }
    private val tileCache = run {
        // One eighth of the JVM heap limit in kilobytes, so a 256 MB limit gives 32768.
        val cacheSize = ((Runtime.getRuntime().maxMemory() / 1024).toInt()) / 8
        TranslationSizeCache(cacheSize, 1)
    }
    /**
     * Never drawn on directly: getTile copies it under its own lock to get a fresh transparent
     * mutable bitmap for each tile.
     */
    private val tileBitmap = Bitmap.createBitmap(geometry.tileSize, geometry.tileSize, Bitmap.Config.ARGB_8888)

    override fun setTypes(types: ArrayList<Cluster>) {
        // Clearing, replacing and bumping happen under one lock, so a getTile that started with
        // the old data finds the generation changed and does not store its tile.
        synchronized(tileCache) {
            clearCache()
            this.polygons = types
            generation++
        }
        // The map keeps its own tile cache, and clearing it makes the map call getTile again for
        // visible tiles; a RemoteException is rethrown unchecked as RuntimeRemoteException.
        val tileOverlay = overlay
        if (tileOverlay != null) {
            try {
                tileOverlay.clearTileCache()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    override fun setItems(items: ArrayList<LabelType>) {
        synchronized(tileCache) {
            // Filters have their own lock because getTile snapshots them under it without holding
            // the tileCache lock.
            synchronized(filters) {
                filters.clear()
                filters.addAll(items)
            }
            clearCache()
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
        // Read before the cache lookup and rendering so that a change made during rendering is
        // detected at the put below.
        val startGeneration = generation
        // Check cache first — returns immediately if hit
        tileCache[key]?.let { return it as Tile }
        var result = TileProvider.NO_TILE
        if (zoom <= minZoom) {
            result = TileProvider.NO_TILE
        } else {
            val bounds = geometry.getTileBounds(x, y, zoom)
            // Find clusters overlapping this tile
            val clusters = ArrayList<Cluster>()
            // Tile corners in SW, NW, NE, SE order, used as a polygon for the exact overlap test.
            val tile = ArrayList<LatLngPoint>()
            tile.add(bounds.southWest)
            tile.add(bounds.northWest)
            tile.add(bounds.northEast)
            tile.add(bounds.southEast)

            polygons?.takeIf { it.isNotEmpty() }?.let {
                // The largest center-to-vertex offsets of the first cluster on each axis become a
                // margin that the coarse prefilter applies to every cluster.
                val r = it[0]
                val candidate = r.center
                var sw = 0.0
                var sh = 0.0
                for (point in r.coords) {
                    sw = max(sw, abs(candidate.xCoord - point.xCoord))
                    sh = max(sh, abs(candidate.yCoord - point.yCoord))
                }

                val bound = bounds.southWest
                val bound0 = bounds.northWest
                val bound1 = bounds.northEast
                val fw = (abs(bound0.xCoord - bound1.xCoord)) + sw
                val fh = (abs(bound0.yCoord - bound.yCoord)) + sh
                val xc = (bound0.xCoord + bound1.xCoord) / 2
                val yc = (bound0.yCoord + bound.yCoord) / 2

                for (c in it) {
                    val center = c.center
                    val points = c.coords

                    // Coarse prefilter: a cluster reaches the exact overlap test when either axis
                    // comparison holds, and that test is called with the two shapes in both
                    // orders, either true being enough.
                    if (((abs(center.xCoord) - abs(xc)) < fw) ||
                        ((abs(center.yCoord) - abs(yc)) < fh)
                    ) {
                        val overlap = DistanceCalculator.overlaps(tile, points) || DistanceCalculator.overlaps(points, tile)
                        if (overlap) {
                            clusters.add(c)
                        }
                    }
                }
            }

            if (clusters.isNotEmpty()) {
                try {
                    // The copy is taken under the bitmap's lock, so concurrent getTile calls each
                    // draw on their own bitmap.
                    val newBitmap = synchronized(tileBitmap) {
                        tileBitmap.copy(tileBitmap.config ?: Bitmap.Config.ARGB_8888, true)
                    }
                    val tileCanvas = Canvas(newBitmap)
                    // Snapshot, so setItems can change the filters while this tile is drawn.
                    val activeFilters = synchronized(filters) { ArrayList(filters) }

                    // Reuse a single Path to avoid allocations
                    val trianglePath = Path()
                    trianglePath.fillType = Path.FillType.EVEN_ODD

                    for (cluster in clusters) {
                        val testTร = ArrayList<LabelType>()
                        // An empty filter list keeps every type of the cluster; otherwise only
                        // types also in the filter list are kept, in the cluster's order.
                        if (activeFilters.isEmpty()) {
                            testTร.addAll(cluster.types)
                        } else {
                            val ar = ArrayList<LabelType>()
                            for (type in cluster.types) {
                                if (activeFilters.contains(type)) {
                                    ar.add(type)
                                }
                            }
                            testTร.addAll(ar)
                        }

                        if (config.hideCoeffDec) {
                            // ArrayList.remove(element) drops only the first COEFF_DEC entry, and
                            // a cluster left with no types is not drawn at all.
                            testTร.remove(LabelType.COEFF_DEC)
                        }

                        if (testTร.isNotEmpty()) {
                            // Project the 6 vertices to pixel coords
                            val pixels = Array(6) { geometry.projectToPixel(cluster.coords[it], bounds) }

                            // Paint the shape using the reusable path
                            trianglePath.reset()
                            trianglePath.moveTo(pixels[0].x, pixels[0].y)
                            trianglePath.lineTo(pixels[1].x, pixels[1].y)
                            trianglePath.lineTo(pixels[2].x, pixels[2].y)
                            trianglePath.lineTo(pixels[3].x, pixels[3].y)
                            trianglePath.lineTo(pixels[4].x, pixels[4].y)
                            trianglePath.lineTo(pixels[5].x, pixels[5].y)
                            trianglePath.close()
                            val triPaint = resolvePaintPair(testTร, cluster)
                            val fillColor = triPaint.fillPaint
                            // Replaces the paint's alpha with opacity scaled to 0..255 and keeps
                            // its RGB; for example, opacity 0.4 gives alpha 102.
                            fillColor.color = Color.argb((triPaint.opacity * 255).toInt(), Color.red(fillColor.color), Color.green(fillColor.color), Color.blue(fillColor.color))
                            // The outline is 1.0 times tileScale from zoom 12 up and 0.5 times
                            // below; at tileScale 1.2 that is 1.2 or 0.6 px.
                            val bitmapWidth = if (zoom >= 12) 1.0f else 0.5f
                            triPaint.strokePaint.strokeWidth = bitmapWidth * geometry.tileScale

                            // Fill is drawn first so the outline lies on top of it.
                            tileCanvas.drawPath(trianglePath, fillColor)
                            tileCanvas.drawPath(trianglePath, triPaint.strokePaint)

                            // Text rendering at high zoom levels
                            if (zoom >= 12) {
                                // Labels are skipped only when hideLabels is set and the mode is
                                // COEFFICIENTS together; either one alone still draws them.
                                if ((!config.hideLabels) || (config.labelMode != LabelMode.COEFFICIENTS)) {
                                    val rar = formatTypes(testTร, cluster)

                                    // Center of the shape
                                    val xTr = ((pixels[0].x.toDouble() + pixels[1].x.toDouble() + pixels[2].x.toDouble() + pixels[3].x.toDouble() + pixels[4].x.toDouble() + pixels[5].x.toDouble()) / 6).toFloat()
                                    val yTr = ((pixels[0].y.toDouble() + pixels[1].y.toDouble() + pixels[2].y.toDouble() + pixels[3].y.toDouble() + pixels[4].y.toDouble() + pixels[5].y.toDouble()) / 6).toFloat()

                                    // Determine text size
                                    val hasSecondLines = rar.size > 1
                                    val boundsRectF = RectF()
                                    trianglePath.computeBounds(boundsRectF, true)
                                    // Font size scales with the shape's pixel width and is
                                    // truncated to a whole number: a 130 px wide shape gives 26
                                    // for one line or 20 for several.
                                    val textSize = (boundsRectF.width() / (if (hasSecondLines) 6.5f else 5f)).toInt().toFloat()

                                    // Copied so the shared template keeps its size for other
                                    // clusters and threads.
                                    val labelPaint = Paint(this.labelPaint)
                                    labelPaint.textSize = textSize
                                    if (rar.size == 1) {
                                        // Draw single line
                                        val firstLine = rar[0].second
                                        val textBounds = Rect()
                                        labelPaint.getTextBounds(firstLine, 0, firstLine.length, textBounds)
                                        // Subtracting the text bounds' centerY shifts the baseline
                                        // so the glyphs, not the baseline, sit on the center.
                                        tileCanvas.drawText(firstLine, xTr, yTr - textBounds.centerY(), labelPaint)
                                    } else {
                                        // Determine longest text line
                                        var longestLine = ""
                                        for (pair in rar) {
                                            // Longest is by character count, not by measured
                                            // width.
                                            if (pair.second.length > longestLine.length) {
                                                longestLine = pair.second
                                            }
                                        }
                                        val longestTextBounds = Rect()
                                        labelPaint.getTextBounds(longestLine, 0, longestLine.length, longestTextBounds)
                                        val lineHeight = longestTextBounds.height().toFloat()
                                        val lineOffset = textSize / 3.5f

                                        // Top Y so that the lines are centered vertically
                                        val topY = (yTr - (lineHeight + lineOffset) * (rar.size / 2.0)).toFloat()

                                        // Draw the text lines
                                        for ((index, pair) in rar.withIndex()) {
                                            // Counted from 1 because y is a baseline, so the first
                                            // line sits one step below topY.
                                            val i = index + 1
                                            // Only LO, HI and COEFF lines get a colored marker
                                            // circle; other types are drawn centered with no
                                            // circle.
                                            val circlePaint = when (pair.first) {
                                                LabelType.LO -> fillPaintA
                                                LabelType.HI -> fillPaintD
                                                LabelType.COEFF -> fillPaintF
                                                else -> null
                                            }
                                            val y = topY + i * (lineHeight + lineOffset)
                                            if (circlePaint != null) {
                                                // Sets full opacity on the shared paint itself, so
                                                // it stays opaque for every later use.
                                                circlePaint.alpha = 255
                                                // Text width for centering
                                                val textBounds = Rect()
                                                labelPaint.getTextBounds(pair.second, 0, pair.second.length, textBounds)
                                                // Align text with the longest line, leaving room for the circle
                                                val x = xTr - (longestTextBounds.centerX() - textBounds.centerX()) + textSize / 2
                                                tileCanvas.drawText(pair.second, x, y, labelPaint)
                                                // Draw circle next to the text
                                                tileCanvas.drawCircle(
                                                    xTr - longestTextBounds.centerX(),
                                                    y - longestTextBounds.height() * 1.1f + textSize / 2,
                                                    lineOffset,
                                                    circlePaint
                                                )
                                            } else {
                                                tileCanvas.drawText(pair.second, xTr, y, labelPaint)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Encoded even when every overlapping cluster was filtered out, which gives a
                    // transparent tile rather than NO_TILE.
                    result = geometry.encodeTile(newBitmap)
                } catch (e: Exception) {
                    // Any drawing or encoding failure yields NO_TILE, which is not cached, so a
                    // later request renders the tile again.
                    e.printStackTrace()
                    result = TileProvider.NO_TILE
                }
            } else {
                result = TileProvider.NO_TILE
            }

        }
        if (result != TileProvider.NO_TILE) {
            synchronized(tileCache) {
                // A tile drawn while setTypes or setItems ran is still returned but not stored, so
                // stale tiles do not outlive the change.
                if (generation == startGeneration) {
                    tileCache.put(key, result)
                }
            }
        }
        return result
    }

    override fun clearCache() {
        // Empties only this class's cache; the setters also clear the overlay's tile cache so the
        // map redraws.
        tileCache.evictAll()
    }

    override fun addOverlay(): Boolean {
        try {
            // Repeat calls with an overlay already attached do nothing and return true.
            if (overlay == null) {
                // Create the tile overlay using this tile provider
                val plotOptions = TileOverlayOptions().apply {
                    tileProvider(this@LabeledTileProvider)
                    // A very high z-index so these tiles draw above overlays with a lower z-index.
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
            // Any failure while adding, including the rethrown RuntimeRemoteException, is reported
            // as false.
            return false
        }
        return true
    }

    override fun remove() {
        // Clearing the field lets a later addOverlay attach a new overlay.
        overlay?.remove()
        overlay = null
    }
}
