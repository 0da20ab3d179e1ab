/*
 * Pairs a path with the fill and stroke paints used to draw it.
 */
package app.tiles

import android.graphics.Paint
import android.graphics.Path

class PaintedPath(val path: Path, val fillPaint: Paint, val strokePaint: Paint)
