// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the objects put on the
// map. Each keeps the properties the code sets; nothing is drawn.
package ru.alneria.sdk.map

import android.graphics.Bitmap
import ru.alneria.sdk.Context
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.geometry.GeoPointWithElevation

/** A colour as ARGB. */
data class Color(val argb: Int = 0) {
    constructor(red: Int, green: Int, blue: Int, alpha: Int = 255) :
        this(android.graphics.Color.argb(alpha, red, green, blue))
}

/** Density-independent pixels. */
data class LogicalPixel(val value: Float)

/** 0 is transparent, 1 opaque. */
data class Opacity(val value: Float)

/** Objects with a higher index lie above the others. */
data class ZIndex(val value: Int)

/** Degrees clockwise from north. */
data class MapDirection(val value: Double) {
    constructor(value: Float) : this(value.toDouble())
}

/** The point of an icon placed on the object's position, as fractions of its width and height. */
data class Anchor(val x: Float = 0.5f, val y: Float = 0.5f)

class Image internal constructor(val bitmap: Bitmap)

fun imageFromBitmap(context: Context, bitmap: Bitmap): Image = Image(bitmap)

abstract class SimpleMapObject internal constructor(
    visible: Boolean,
    zIndex: ZIndex,
    userData: Any?,
) {
    var isVisible: Boolean = visible
    var zIndex: ZIndex = zIndex
    var userData: Any? = userData

    /** The manager the object was added to; null while it is off the map. */
    var manager: MapObjectManager? = null
        internal set
}

data class MarkerOptions(
    val position: GeoPointWithElevation,
    val icon: Image? = null,
    val iconMapDirection: MapDirection? = null,
    val anchor: Anchor = Anchor(),
    val iconOpacity: Opacity = Opacity(1f),
    val visible: Boolean = true,
    val draggable: Boolean = false,
    val zIndex: ZIndex = ZIndex(0),
    val animatedAppearance: Boolean = true,
    val userData: Any? = null,
)

class Marker(options: MarkerOptions) : SimpleMapObject(options.visible, options.zIndex, options.userData) {
    var position: GeoPointWithElevation = options.position
    var icon: Image? = options.icon
    var iconMapDirection: MapDirection? = options.iconMapDirection
    var anchor: Anchor = options.anchor
    var iconOpacity: Opacity = options.iconOpacity
    var isDraggable: Boolean = options.draggable
    val animatedAppearance: Boolean = options.animatedAppearance
}

/** The first contour is the outer ring, the others are holes in it. */
data class PolygonOptions(
    val contours: List<List<GeoPoint>>,
    val color: Color = Color(),
    val strokeWidth: LogicalPixel = LogicalPixel(0f),
    val strokeColor: Color = Color(),
    val visible: Boolean = true,
    val zIndex: ZIndex = ZIndex(0),
    val userData: Any? = null,
)

class Polygon(options: PolygonOptions) : SimpleMapObject(options.visible, options.zIndex, options.userData) {
    var contours: List<List<GeoPoint>> = options.contours
    var color: Color = options.color
    var strokeWidth: LogicalPixel = options.strokeWidth
    var strokeColor: Color = options.strokeColor
}

data class PolylineOptions(
    val points: List<GeoPoint>,
    val width: LogicalPixel = LogicalPixel(1f),
    val color: Color = Color(android.graphics.Color.BLACK),
    val visible: Boolean = true,
    val zIndex: ZIndex = ZIndex(0),
    val userData: Any? = null,
)

class Polyline(options: PolylineOptions) : SimpleMapObject(options.visible, options.zIndex, options.userData) {
    var points: List<GeoPoint> = options.points
    var width: LogicalPixel = options.width
    var color: Color = options.color
}

/** [radius] in meters. */
data class CircleOptions(
    val position: GeoPoint,
    val radius: Float,
    val color: Color = Color(),
    val strokeWidth: LogicalPixel = LogicalPixel(0f),
    val strokeColor: Color = Color(),
    val visible: Boolean = true,
    val zIndex: ZIndex = ZIndex(0),
    val userData: Any? = null,
)

class Circle(options: CircleOptions) : SimpleMapObject(options.visible, options.zIndex, options.userData) {
    var position: GeoPoint = options.position
    var radius: Float = options.radius
    var color: Color = options.color
    var strokeWidth: LogicalPixel = options.strokeWidth
    var strokeColor: Color = options.strokeColor
}

/** Holds the objects added through it, on its map. */
class MapObjectManager(val map: Map) {
    private val objects = ArrayList<SimpleMapObject>()

    init {
        map.register(this)
    }

    val items: List<SimpleMapObject>
        get() = synchronized(objects) { objects.toList() }

    fun addObject(item: SimpleMapObject) = addObjects(listOf(item))

    fun addObjects(items: List<SimpleMapObject>) {
        synchronized(objects) {
            items.forEach { item ->
                item.manager?.takeIf { it !== this }?.removeObject(item)
                if (item.manager !== this) {
                    objects.add(item)
                    item.manager = this
                }
            }
        }
    }

    fun removeObject(item: SimpleMapObject) = removeObjects(listOf(item))

    fun removeObjects(items: List<SimpleMapObject>) {
        synchronized(objects) {
            items.forEach { item ->
                if (objects.remove(item)) item.manager = null
            }
        }
    }

    fun removeAll() {
        synchronized(objects) {
            objects.forEach { it.manager = null }
            objects.clear()
        }
    }
}
