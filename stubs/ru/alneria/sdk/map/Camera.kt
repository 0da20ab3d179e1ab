// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the map camera. It keeps
// the position, zoom limits, paddings and viewport size that the code sets, reports changes on its
// channels, and projects between screen and map with Web Mercator. Nothing is drawn.
package ru.alneria.sdk.map

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan
import ru.alneria.sdk.Duration
import ru.alneria.sdk.Future
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.geometry.Geometry

data class Zoom(val value: Float)

/** Degrees from the vertical. */
data class Tilt(val value: Float)

/** Degrees clockwise from north. */
data class Bearing(val value: Double)

data class CameraPosition(
    val point: GeoPoint,
    val zoom: Zoom = Zoom(0f),
    val tilt: Tilt = Tilt(0f),
    val bearing: Bearing = Bearing(0.0),
)

data class CameraZoomRestrictions(
    val minZoom: Zoom = Zoom(0f),
    val maxZoom: Zoom = Zoom(20f),
)

/** Screen pixels kept free at each edge; the camera point is the centre of what is left. */
data class Padding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
)

data class ScreenPoint(val x: Float = 0f, val y: Float = 0f)

data class ScreenDistance(val value: Float)

data class ScreenSize(val width: Int = 0, val height: Int = 0)

/** BUSY: moved by gestures; FLY: moving by a call; FREE: at rest. */
enum class CameraState {
    BUSY,
    FLY,
    FREE,
}

enum class CameraAnimatedMoveResult {
    FINISHED,
    CANCELLED_BY_EVENT,
    CANCELLED_BY_APPLICATION,
}

enum class CameraAnimationType {
    DEFAULT,
    LINEAR,
    SHOW_BOTH_POSITIONS,
}

/** Tile edge at zoom 0, in logical pixels. */
private const val TILE_SIZE = 256.0

private const val MAX_LATITUDE = 85.05112878

internal fun mercatorX(longitude: Double): Double = (longitude + 180.0) / 360.0

internal fun mercatorY(latitude: Double): Double {
    val rad = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
    return (1.0 - ln(tan(rad) + 1.0 / kotlin.math.cos(rad)) / PI) / 2.0
}

internal fun mercatorLongitude(x: Double): Double = x * 360.0 - 180.0

internal fun mercatorLatitude(y: Double): Double =
    Math.toDegrees(atan(kotlin.math.sinh(PI * (1.0 - 2.0 * y))))

class Camera internal constructor(initial: CameraPosition) {
    val positionChannel = StatefulChannel(initial)
    val stateChannel = StatefulChannel(CameraState.FREE)

    var zoomRestrictions: CameraZoomRestrictions = CameraZoomRestrictions()
        set(value) {
            field = value
            // The current position is clamped into the new limits.
            position = position
        }

    var position: CameraPosition
        get() = positionChannel.value
        set(value) {
            positionChannel.send(restrict(value))
        }

    val state: CameraState
        get() = stateChannel.value

    var padding: Padding = Padding()

    /** The viewport in screen pixels; set by the MapView from its layout. */
    var size: ScreenSize = ScreenSize()
        internal set

    /** Screen pixels per logical pixel; set by the MapView from its display. */
    internal var density: Float = 1f

    val projection: Projection = Projection(this)

    /** The map area the viewport shows; all zero while the viewport has no size. */
    val visibleRect: GeoRect
        get() {
            if (size.width <= 0 || size.height <= 0) {
                return GeoRect(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.0))
            }
            val southWest = projection.screenToMapClipped(ScreenPoint(0f, size.height.toFloat()))
            val northEast = projection.screenToMapClipped(ScreenPoint(size.width.toFloat(), 0f))
            return GeoRect(southWest, northEast)
        }

    /**
     * Nothing is animated: the camera passes through FLY, reaches [position] at once and the move
     * finishes.
     */
    fun move(
        position: CameraPosition,
        time: Duration = Duration.ofMilliseconds(300),
        animationType: CameraAnimationType = CameraAnimationType.DEFAULT,
    ): Future<CameraAnimatedMoveResult> {
        stateChannel.send(CameraState.FLY)
        this.position = position
        stateChannel.send(CameraState.FREE)
        return Future.completed(CameraAnimatedMoveResult.FINISHED)
    }

    fun move(
        position: CameraPosition,
        animationType: CameraAnimationType,
        time: Duration,
    ): Future<CameraAnimatedMoveResult> = move(position, time, animationType)

    /** Marks the camera as moved by the user's gestures (BUSY) or at rest again (FREE). */
    internal fun setGestureActive(active: Boolean) {
        stateChannel.send(if (active) CameraState.BUSY else CameraState.FREE)
    }

    internal fun restrict(value: CameraPosition): CameraPosition {
        val zoom = value.zoom.value.coerceIn(zoomRestrictions.minZoom.value, zoomRestrictions.maxZoom.value)
        return if (zoom == value.zoom.value) value else value.copy(zoom = Zoom(zoom))
    }

    /** Screen pixels covered by the whole world at [zoom]. */
    internal fun worldSize(zoom: Float): Double = TILE_SIZE * 2.0.pow(zoom.toDouble()) * density

    internal fun viewportCenterX(): Double =
        padding.left + (size.width - padding.left - padding.right) / 2.0

    internal fun viewportCenterY(): Double =
        padding.top + (size.height - padding.top - padding.bottom) / 2.0
}

/** Converts between screen pixels of the viewport and map coordinates of the camera. */
class Projection internal constructor(private val camera: Camera) {
    /** Null while the viewport has no size. */
    fun mapToScreen(point: GeoPoint): ScreenPoint? {
        if (camera.size.width <= 0 || camera.size.height <= 0) return null
        val position = camera.position
        val world = camera.worldSize(position.zoom.value)
        val dx = (mercatorX(point.longitude.value) - mercatorX(position.point.longitude.value)) * world
        val dy = (mercatorY(point.latitude.value) - mercatorY(position.point.latitude.value)) * world
        return ScreenPoint((camera.viewportCenterX() + dx).toFloat(), (camera.viewportCenterY() + dy).toFloat())
    }

    /** Null while the viewport has no size or when the point lies beyond the poles. */
    fun screenToMap(point: ScreenPoint): GeoPoint? {
        if (camera.size.width <= 0 || camera.size.height <= 0) return null
        val y = worldY(point)
        if (y < 0.0 || y > 1.0) return null
        return GeoPoint(mercatorLatitude(y), wrapLongitude(mercatorLongitude(worldX(point))))
    }

    /** Like [screenToMap], with the point first moved inside the viewport. */
    fun screenToMapClipped(point: ScreenPoint): GeoPoint {
        if (camera.size.width <= 0 || camera.size.height <= 0) return camera.position.point
        val clipped = ScreenPoint(
            point.x.coerceIn(0f, camera.size.width.toFloat()),
            point.y.coerceIn(0f, camera.size.height.toFloat()),
        )
        val y = worldY(clipped).coerceIn(0.0, 1.0)
        return GeoPoint(mercatorLatitude(y), wrapLongitude(mercatorLongitude(worldX(clipped))))
    }

    private fun worldX(point: ScreenPoint): Double {
        val position = camera.position
        return mercatorX(position.point.longitude.value) +
            (point.x - camera.viewportCenterX()) / camera.worldSize(position.zoom.value)
    }

    private fun worldY(point: ScreenPoint): Double {
        val position = camera.position
        return mercatorY(position.point.latitude.value) +
            (point.y - camera.viewportCenterY()) / camera.worldSize(position.zoom.value)
    }

    private fun wrapLongitude(longitude: Double): Double = ((longitude + 540.0) % 360.0) - 180.0
}

/**
 * The position that shows all of [geometry] inside the viewport less [screenArea] (the camera's
 * paddings when null). Tilt and bearing are kept unless given; a tilt may also come from the
 * zoom through [styleZoomToTiltRelation].
 */
fun calcPosition(
    camera: Camera,
    geometry: Geometry,
    styleZoomToTiltRelation: ((Zoom) -> Tilt)? = null,
    screenArea: Padding? = null,
    tilt: Tilt? = null,
    bearing: Bearing? = null,
    size: ScreenSize? = null,
): CameraPosition {
    val current = camera.position
    val points = geometry.points
    if (points.isEmpty()) return current
    val xs = points.map { mercatorX(it.longitude.value) }
    val ys = points.map { mercatorY(it.latitude.value) }
    val minX = xs.min()
    val maxX = xs.max()
    val minY = ys.min()
    val maxY = ys.max()
    val center = GeoPoint(mercatorLatitude((minY + maxY) / 2), mercatorLongitude((minX + maxX) / 2))

    val viewport = size ?: camera.size
    val area = screenArea ?: camera.padding
    val width = viewport.width - area.left - area.right
    val height = viewport.height - area.top - area.bottom
    val spanX = maxX - minX
    val spanY = maxY - minY
    var zoom = current.zoom.value
    if (width > 0 && height > 0 && (spanX > 0 || spanY > 0)) {
        val unit = TILE_SIZE * camera.density
        val zoomX = if (spanX > 0) log2(width / (spanX * unit)) else Double.MAX_VALUE
        val zoomY = if (spanY > 0) log2(height / (spanY * unit)) else Double.MAX_VALUE
        zoom = min(zoomX, zoomY).toFloat()
    }
    zoom = zoom.coerceIn(camera.zoomRestrictions.minZoom.value, camera.zoomRestrictions.maxZoom.value)
    val resultTilt = tilt ?: styleZoomToTiltRelation?.invoke(Zoom(zoom)) ?: current.tilt
    return CameraPosition(center, Zoom(zoom), resultTilt, bearing ?: current.bearing)
}

/** Meters covered by one screen pixel at [latitude] for the camera's zoom. */
internal fun Camera.metersPerPixel(latitude: Double): Double =
    kotlin.math.cos(Math.toRadians(latitude)) * 2 * PI * 6378137.0 / worldSize(position.zoom.value)

