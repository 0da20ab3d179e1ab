package app.path

import android.graphics.Path
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * One command of SVG path data: its letter ([type], upper case for absolute coordinates) and its
 * numbers ([points]), which may hold several repeats of the command.
 */
class PathNode(@JvmField var type: Char, @JvmField var points: FloatArray) {

    /** A copy that shares nothing with [source]. */
    constructor(source: PathNode) : this(source.type, source.points.copyOf())

    /** The pen state carried from one command to the next. */
    private class Pen {
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        var controlX = 0f
        var controlY = 0f
    }

    private fun applyTo(path: Path, pen: Pen, previousType: Char) {
        val step = when (type) {
            'z', 'Z' -> {
                path.close()
                pen.x = pen.startX
                pen.y = pen.startY
                pen.controlX = pen.x
                pen.controlY = pen.y
                path.moveTo(pen.x, pen.y)
                return
            }
            'm', 'M', 'l', 'L', 't', 'T' -> 2
            'h', 'H', 'v', 'V' -> 1
            'c', 'C' -> 6
            's', 'S', 'q', 'Q' -> 4
            'a', 'A' -> 7
            else -> throw IllegalArgumentException("Unknown path command $type")
        }
        var lastType = previousType
        var k = 0
        while (k + step <= points.size) {
            val p = points
            val relative = type.isLowerCase()
            val ox = if (relative) pen.x else 0f
            val oy = if (relative) pen.y else 0f
            when (type.uppercaseChar()) {
                'M' -> {
                    pen.x = ox + p[k]
                    pen.y = oy + p[k + 1]
                    // Pairs after the first one of a move are lines.
                    if (k == 0) {
                        path.moveTo(pen.x, pen.y)
                        pen.startX = pen.x
                        pen.startY = pen.y
                    } else {
                        path.lineTo(pen.x, pen.y)
                    }
                    pen.controlX = pen.x
                    pen.controlY = pen.y
                }
                'L' -> {
                    pen.x = ox + p[k]
                    pen.y = oy + p[k + 1]
                    path.lineTo(pen.x, pen.y)
                    pen.controlX = pen.x
                    pen.controlY = pen.y
                }
                'H' -> {
                    pen.x = ox + p[k]
                    path.lineTo(pen.x, pen.y)
                    pen.controlX = pen.x
                    pen.controlY = pen.y
                }
                'V' -> {
                    pen.y = oy + p[k]
                    path.lineTo(pen.x, pen.y)
                    pen.controlX = pen.x
                    pen.controlY = pen.y
                }
                'C' -> {
                    path.cubicTo(ox + p[k], oy + p[k + 1], ox + p[k + 2], oy + p[k + 3], ox + p[k + 4], oy + p[k + 5])
                    pen.controlX = ox + p[k + 2]
                    pen.controlY = oy + p[k + 3]
                    pen.x = ox + p[k + 4]
                    pen.y = oy + p[k + 5]
                }
                'S' -> {
                    // The first control point mirrors the last one of a preceding curve.
                    val smooth = lastType.uppercaseChar() == 'C' || lastType.uppercaseChar() == 'S'
                    val c1x = if (smooth) 2 * pen.x - pen.controlX else pen.x
                    val c1y = if (smooth) 2 * pen.y - pen.controlY else pen.y
                    path.cubicTo(c1x, c1y, ox + p[k], oy + p[k + 1], ox + p[k + 2], oy + p[k + 3])
                    pen.controlX = ox + p[k]
                    pen.controlY = oy + p[k + 1]
                    pen.x = ox + p[k + 2]
                    pen.y = oy + p[k + 3]
                }
                'Q' -> {
                    path.quadTo(ox + p[k], oy + p[k + 1], ox + p[k + 2], oy + p[k + 3])
                    pen.controlX = ox + p[k]
                    pen.controlY = oy + p[k + 1]
                    pen.x = ox + p[k + 2]
                    pen.y = oy + p[k + 3]
                }
                'T' -> {
                    val smooth = lastType.uppercaseChar() == 'Q' || lastType.uppercaseChar() == 'T'
                    val cx = if (smooth) 2 * pen.x - pen.controlX else pen.x
                    val cy = if (smooth) 2 * pen.y - pen.controlY else pen.y
                    path.quadTo(cx, cy, ox + p[k], oy + p[k + 1])
                    pen.controlX = cx
                    pen.controlY = cy
                    pen.x = ox + p[k]
                    pen.y = oy + p[k + 1]
                }
                'A' -> {
                    val endX = ox + p[k + 5]
                    val endY = oy + p[k + 6]
                    arcTo(path, pen.x, pen.y, endX, endY, p[k], p[k + 1], p[k + 2], p[k + 3] != 0f, p[k + 4] != 0f)
                    pen.x = endX
                    pen.y = endY
                    pen.controlX = endX
                    pen.controlY = endY
                }
            }
            lastType = type
            k += step
        }
    }

    companion object {
        /** Draws [nodes] into [path] one command after another. */
        @JvmStatic
        fun applyToPath(nodes: Array<PathNode>, path: Path) {
            val pen = Pen()
            var previousType = 'm'
            for (node in nodes) {
                node.applyTo(path, pen, previousType)
                previousType = node.type
            }
        }

        /**
         * An SVG elliptical arc from (x0, y0) to (x1, y1), drawn as cubic curves of at most a
         * quarter turn each. Radii too small to reach the end point are scaled up, as SVG asks.
         */
        private fun arcTo(
            path: Path,
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float,
            radiusX: Float,
            radiusY: Float,
            rotationDegrees: Float,
            largeArc: Boolean,
            sweep: Boolean,
        ) {
            var rx = abs(radiusX.toDouble())
            var ry = abs(radiusY.toDouble())
            if (rx == 0.0 || ry == 0.0 || (x0 == x1 && y0 == y1)) {
                path.lineTo(x1, y1)
                return
            }
            val phi = Math.toRadians(rotationDegrees.toDouble())
            val cosPhi = cos(phi)
            val sinPhi = sin(phi)
            // The midpoint between the ends in the ellipse's own axes.
            val dx = (x0 - x1) / 2.0
            val dy = (y0 - y1) / 2.0
            val x0p = cosPhi * dx + sinPhi * dy
            val y0p = -sinPhi * dx + cosPhi * dy
            val lambda = (x0p * x0p) / (rx * rx) + (y0p * y0p) / (ry * ry)
            if (lambda > 1) {
                rx *= sqrt(lambda)
                ry *= sqrt(lambda)
            }
            val numerator = rx * rx * ry * ry - rx * rx * y0p * y0p - ry * ry * x0p * x0p
            val denominator = rx * rx * y0p * y0p + ry * ry * x0p * x0p
            var factor = sqrt((numerator / denominator).coerceAtLeast(0.0))
            if (largeArc == sweep) factor = -factor
            val cxp = factor * rx * y0p / ry
            val cyp = -factor * ry * x0p / rx
            val cx = cosPhi * cxp - sinPhi * cyp + (x0 + x1) / 2.0
            val cy = sinPhi * cxp + cosPhi * cyp + (y0 + y1) / 2.0
            val startAngle = atan2((y0p - cyp) / ry, (x0p - cxp) / rx)
            var sweepAngle = atan2((-y0p - cyp) / ry, (-x0p - cxp) / rx) - startAngle
            if (sweep && sweepAngle < 0) sweepAngle += 2 * Math.PI
            if (!sweep && sweepAngle > 0) sweepAngle -= 2 * Math.PI

            val segments = ceil(abs(sweepAngle) / (Math.PI / 2)).toInt().coerceAtLeast(1)
            val delta = sweepAngle / segments
            // Length of the control arms for a curve spanning delta radians.
            val arm = 4.0 / 3.0 * tan(delta / 4)
            var angle = startAngle
            var fromX = x0.toDouble()
            var fromY = y0.toDouble()
            for (i in 0 until segments) {
                val cos1 = cos(angle)
                val sin1 = sin(angle)
                val next = angle + delta
                val cos2 = cos(next)
                val sin2 = sin(next)
                // Derivatives of the ellipse at both ends, in page coordinates.
                val d1x = -rx * cosPhi * sin1 - ry * sinPhi * cos1
                val d1y = -rx * sinPhi * sin1 + ry * cosPhi * cos1
                val d2x = -rx * cosPhi * sin2 - ry * sinPhi * cos2
                val d2y = -rx * sinPhi * sin2 + ry * cosPhi * cos2
                val toX = cx + rx * cosPhi * cos2 - ry * sinPhi * sin2
                val toY = cy + rx * sinPhi * cos2 + ry * cosPhi * sin2
                path.cubicTo(
                    (fromX + arm * d1x).toFloat(), (fromY + arm * d1y).toFloat(),
                    (toX - arm * d2x).toFloat(), (toY - arm * d2y).toFloat(),
                    toX.toFloat(), toY.toFloat(),
                )
                fromX = toX
                fromY = toY
                angle = next
            }
        }
    }
}
