// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the map behind a MapView.
// It holds the camera, the data sources and the object managers, and finds the objects under a
// screen point from their positions; nothing is drawn.
package ru.alneria.sdk.map

import kotlin.math.hypot
import ru.alneria.sdk.Context
import ru.alneria.sdk.Future
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.geometry.point

/** A layer of data shown on the map. */
open class Source

/** Traffic jams layer. */
class TrafficSource(val context: Context) : Source()

data class RenderedObject(
    val item: SimpleMapObject,
    val source: Source? = null,
)

/** An object under a screen point, with its point nearest to that screen point. */
data class RenderedObjectInfo(
    val item: RenderedObject,
    val closestMapPoint: GeoPointWithElevation,
    val closestViewportPoint: ScreenPoint,
)

data class DragBeginData(val item: RenderedObject)

class Map internal constructor(initial: CameraPosition) {
    val camera = Camera(initial)

    private val managers = ArrayList<MapObjectManager>()
    private val sourceList = ArrayList<Source>()

    val sources: List<Source>
        get() = synchronized(sourceList) { sourceList.toList() }

    fun addSource(source: Source) {
        synchronized(sourceList) { if (!sourceList.contains(source)) sourceList.add(source) }
    }

    fun removeSource(source: Source) {
        synchronized(sourceList) { sourceList.remove(source) }
    }

    internal fun register(manager: MapObjectManager) {
        synchronized(managers) { managers.add(manager) }
    }

    /**
     * The visible objects within [radius] screen pixels of [centerPoint], topmost first.
     */
    fun getRenderedObjects(
        centerPoint: ScreenPoint,
        radius: ScreenDistance = ScreenDistance(1f),
    ): Future<List<RenderedObjectInfo>> {
        val found = ArrayList<Pair<SimpleMapObject, ScreenPoint>>()
        val all = synchronized(managers) { managers.toList() }.flatMap { it.items }
        for (item in all) {
            if (!item.isVisible) continue
            val closest = closestScreenPoint(item, centerPoint) ?: continue
            val distance = hypot((closest.x - centerPoint.x).toDouble(), (closest.y - centerPoint.y).toDouble())
            if (distance <= radius.value) found.add(item to closest)
        }
        val result = found.sortedByDescending { it.first.zIndex.value }.map { (item, closest) ->
            val mapPoint = camera.projection.screenToMapClipped(closest)
            RenderedObjectInfo(RenderedObject(item), GeoPointWithElevation(mapPoint), closest)
        }
        return Future.completed(result)
    }

    /** The point of [item] on screen nearest to [target], or null when it has no screen place. */
    private fun closestScreenPoint(item: SimpleMapObject, target: ScreenPoint): ScreenPoint? {
        val projection = camera.projection
        return when (item) {
            is Marker -> {
                val at = projection.mapToScreen(item.position.point) ?: return null
                val bitmap = item.icon?.bitmap
                val width = bitmap?.width?.toFloat() ?: 0f
                val height = bitmap?.height?.toFloat() ?: 0f
                val left = at.x - item.anchor.x * width
                val top = at.y - item.anchor.y * height
                ScreenPoint(target.x.coerceIn(left, left + width), target.y.coerceIn(top, top + height))
            }
            is Polygon -> {
                val rings = item.contours.map { ring -> ring.mapNotNull { projection.mapToScreen(it) } }
                val outer = rings.firstOrNull() ?: return null
                val inside = contains(outer, target) && rings.drop(1).none { contains(it, target) }
                if (inside) target else rings.mapNotNull { closestOnPath(it, target, closed = true) }
                    .minByOrNull { distance(it, target) }
            }
            is Polyline -> {
                val path = item.points.mapNotNull { projection.mapToScreen(it) }
                val closest = closestOnPath(path, target, closed = false) ?: return null
                val halfWidth = item.width.value * camera.density / 2
                moveTowards(closest, target, halfWidth)
            }
            is Circle -> {
                val center = projection.mapToScreen(item.position) ?: return null
                val radiusPx = (item.radius / camera.metersPerPixel(item.position.latitude.value)).toFloat()
                moveTowards(center, target, radiusPx)
            }
            else -> null
        }
    }

    private fun distance(a: ScreenPoint, b: ScreenPoint): Double =
        hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())

    /** [from] moved by up to [by] pixels towards [target], not past it. */
    private fun moveTowards(from: ScreenPoint, target: ScreenPoint, by: Float): ScreenPoint {
        val d = distance(from, target).toFloat()
        if (d <= by || d == 0f) return target
        val k = by / d
        return ScreenPoint(from.x + (target.x - from.x) * k, from.y + (target.y - from.y) * k)
    }

    private fun closestOnPath(path: List<ScreenPoint>, target: ScreenPoint, closed: Boolean): ScreenPoint? {
        if (path.isEmpty()) return null
        if (path.size == 1) return path[0]
        val segments = path.zipWithNext().toMutableList()
        if (closed) segments.add(path.last() to path.first())
        return segments.map { (a, b) -> closestOnSegment(a, b, target) }.minByOrNull { distance(it, target) }
    }

    private fun closestOnSegment(a: ScreenPoint, b: ScreenPoint, p: ScreenPoint): ScreenPoint {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val lengthSq = dx * dx + dy * dy
        if (lengthSq == 0f) return a
        val t = (((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSq).coerceIn(0f, 1f)
        return ScreenPoint(a.x + t * dx, a.y + t * dy)
    }

    /** Even-odd rule. */
    private fun contains(ring: List<ScreenPoint>, p: ScreenPoint): Boolean {
        var inside = false
        var j = ring.size - 1
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[j]
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    internal companion object {
        val START_POSITION = CameraPosition(GeoPoint(0.0, 0.0))
    }
}
