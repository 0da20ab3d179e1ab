/*
 * Builds map markers for single items and for clusters, with kind choosing driver positions (0) or
 * order positions (any other value). The create methods return new MarkerOptions2, while the bind
 * methods push a fresh position and icon into an existing marker through
 * mapController.updateMarker. Clusters share one colour scale and a count label from the companion
 * formatters, and drivers get an initials badge drawn on a Canvas. Items are cast by kind, so
 * passing the other position type throws ClassCastException.
 */
package app.map.cluster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.ColorRes
import app.common2.LayerHelper
import app.geo2.LatLngPoint
import app.map3.ItemSnapshot
import app.maps.HasPosition
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import app.route.DriverPosition
import app.route.OrderPosition
import app.util4.AppHelpers
import app.util4.FontLoader
import app.util4.FontType
import colors.ColorResolver
import display.DensityUtil
import id.LocationEvent
import app.anchors.MarkerAnchor
import ru.seltetia.android.pult.R

class ClusterIconRenderer(
    val context: Context,
    val mapController: MapRenderer,
    val kind: Int
) {
    /**
     * Picked by cluster count: under 6 gives colorLow, 6 to 10 gives colorMid, and 11 or more
     * gives colorHigh.
     */
    val colorLow = Color.parseColor("#00c853")
    val colorMid = Color.parseColor("#ff9800")
    val colorHigh = Color.parseColor("#f44336")

    /**
     * Both kinds use the same threshold, so a count of 3 gives false and 4 gives true.
     */
    fun isLargeCluster(cluster: ItemSnapshot): Boolean {
        return when (kind) {
            0 -> cluster.count >= 4
            else -> cluster.count >= 4
        }
    }

    fun createItemMarkerOptions(item: HasPosition, position: LatLngPoint): MarkerOptions2 {
        return when (kind) {
            0 -> {
                val driverPos = item as DriverPosition
                // Item markers are anchored at bottom centre so the icon's lower edge sits on the
                // point, while cluster markers below are centred instead.
                MarkerOptions2(
                    icon = renderInitialsIcon(driverPos.driver),
                    position = position,
                    anchor = MarkerAnchor(0.5f, 1f)
                )
            }
            else -> {
                val orderPos = item as OrderPosition
                MarkerOptions2(
                    icon = AppHelpers.createOrderBitmap(context, orderPos.order),
                    position = position,
                    anchor = MarkerAnchor(0.5f, 1f)
                )
            }
        }
    }

    fun createClusterMarkerOptions(cluster: ItemSnapshot, position: LatLngPoint): MarkerOptions2 {
        return when (kind) {
            0 -> {
                // For a count of 8 this gives "8" with colorMid, and for 37 it gives "30+" with
                // colorHigh.
                val text = formatCount(cluster)
                val color = when {
                    cluster.count < 6 -> colorLow
                    cluster.count <= 10 -> colorMid
                    else -> colorHigh
                }
                MarkerOptions2(
                    icon = AppHelpers.createMarkerBitmap(color, text),
                    position = position,
                    anchor = MarkerAnchor(0.5f, 0.5f)
                )
            }
            else -> {
                val text = formatCountSecondary(cluster)
                val color = when {
                    cluster.count < 6 -> colorLow
                    cluster.count <= 10 -> colorMid
                    else -> colorHigh
                }
                MarkerOptions2(
                    icon = AppHelpers.createMarkerBitmap(color, text),
                    position = position,
                    anchor = MarkerAnchor(0.5f, 0.5f)
                )
            }
        }
    }

    /**
     * The position comes from the item itself rather than from an argument, and the icon is
     * redrawn on every bind.
     */
    fun bindItemMarker(item: HasPosition, marker: ZoomPosition) {
        when (kind) {
            0 -> {
                val driverPos = item as DriverPosition
                mapController.updateMarker(
                    marker = marker,
                    position = driverPos.position,
                    icon = renderInitialsIcon(driverPos.driver)
                )
            }
            else -> {
                val orderPos = item as OrderPosition
                mapController.updateMarker(
                    marker = marker,
                    position = orderPos.position,
                    icon = AppHelpers.createOrderBitmap(context, orderPos.order)
                )
            }
        }
    }

    fun bindClusterMarker(cluster: ItemSnapshot, marker: ZoomPosition) {
        when (kind) {
            0 -> {
                // Label and colour follow the same rules as createClusterMarkerOptions, so a
                // threshold changed in one place must be changed in the others.
                val position = cluster.anchor
                val text = formatCount(cluster)
                val color = when {
                    cluster.count < 6 -> colorLow
                    cluster.count <= 10 -> colorMid
                    else -> colorHigh
                }
                mapController.updateMarker(
                    marker = marker,
                    position = position,
                    icon = AppHelpers.createMarkerBitmap(color, text)
                )
            }
            else -> {
                val position = cluster.anchor
                val text = formatCountSecondary(cluster)
                val color = when {
                    cluster.count < 6 -> colorLow
                    cluster.count <= 10 -> colorMid
                    else -> colorHigh
                }
                mapController.updateMarker(
                    marker = marker,
                    position = position,
                    icon = AppHelpers.createMarkerBitmap(color, text)
                )
            }
        }
    }

    /**
     * The name is split on spaces, commas and parentheses, empty pieces are dropped, and each
     * piece's first character is kept, so "Alpha (Beta)" gives "AB". The second character is the
     * first letter or digit among the later pieces, or else the second piece's initial, so "Alpha
     * -x" gives "A-". An empty name gives "?", and a name made only of separators, such as "()",
     * gives its own first character.
     */
    fun renderInitialsIcon(driver: LocationEvent): Bitmap {
        val name = LayerHelper.getReasonName(driver.duration)
        val initials = name
            .takeIf { it.isNotEmpty() }
            ?.split(Regex("( )|(,)|(\\()|(\\))"))
            ?.filter { it.isNotEmpty() }
            ?.flatMap { listOf(it[0]) }
            ?.let { letters ->
                when {
                    letters.isEmpty() -> "${name[0]}"
                    letters.size > 1 -> "${letters.first()}${letters.drop(1).firstOrNull { it.isLetterOrDigit() } ?: letters[1]}"
                    else -> "${letters.first()}"
                }
            }
            ?: "?"

        val backgroundColor = if (driver.isMoving) R.color.driverMarkerForegroundStatic else R.color.driverMarkerBackgroundStatic
        val frameColor = if (driver.isMoving) R.color.driverMarkerForeground else R.color.driverMarkerBackground
        return renderInitialsNineToOne(initials, backgroundColor, frameColor)
    }

    /**
     * Width is 22 dp for one character and 28 dp otherwise, height is 22 dp, and the corner radius
     * is half the height, so one character makes a circle and two make a pill.
     */
    private fun renderInitialsNineToOne(value: String, @ColorRes backgroundRes: Int, @ColorRes borderRes: Int): Bitmap {
        val markerWidth = if (value.length == 1) 22 else 28
        val markerHeight = 22
        val context = this.context
        val width = DensityUtil.dpToPixels(context, markerWidth)
        val height = DensityUtil.dpToPx(context, markerHeight)
        val centerX = width.toFloat() / 2f
        val centerY = height.toFloat() / 2f
        val radius = height.toFloat() / 2f
        val strokeWidth = DensityUtil.dpToPxFloat(context, 1.5f)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)

        paint.style = Paint.Style.FILL
        paint.color = ColorResolver.getColor(context, backgroundRes)

        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = ColorResolver.getColor(context, borderRes)
        // Insetting by half the stroke width keeps the centred stroke inside the bitmap rather
        // than clipped at its edges.
        val inset = strokeWidth / 2
        rectF.left = inset
        rectF.top = inset
        rectF.right = width.toFloat() - inset
        rectF.bottom = height.toFloat() - inset
        canvas.drawRoundRect(rectF, radius, radius, paint)

        if (value.isNotEmpty()) {
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint.color = Color.WHITE
            textPaint.textSize = context.resources.getDimension(R.dimen.driver_marker_initials_size)
            textPaint.typeface = FontLoader.getTypeface(context, FontType.ROBOTO_MEDIUM)

            val bounds = Rect()
            textPaint.getTextBounds(value, 0, value.length, bounds)
            // The text is centred on its measured bounds: x moves left by half their width, and
            // the baseline sits half their height below the centre.
            val textX = centerX - bounds.width().toFloat() / 2f
            val textY = centerY + bounds.height().toFloat() / 2f
            canvas.drawText(value, textX, textY, textPaint)
        }

        return bitmap
    }

    companion object {
        @JvmStatic
        fun formatCount(cluster: ItemSnapshot): String {
            return when {
                // Under 10 the count is shown exactly, 10 to 99 rounds down to a multiple of ten
                // with a plus, e.g. 37 gives "30+", and 100 or more gives "99+".
                cluster.count < 10 -> cluster.count.toString()
                cluster.count < 100 -> "${(cluster.count / 10) * 10}+"
                else -> "99+"
            }
        }

        @JvmStatic
        fun formatCountSecondary(cluster: ItemSnapshot): String {
            return when {
                // Same rules as formatCount, used for the order kind.
                cluster.count < 10 -> cluster.count.toString()
                cluster.count < 100 -> "${(cluster.count / 10) * 10}+"
                else -> "99+"
            }
        }
    }
}
