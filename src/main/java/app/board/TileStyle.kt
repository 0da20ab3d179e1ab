package app.board

import android.graphics.Paint

/**
 * How one labelled tile is drawn: [opacity] (0 to 1) replaces the fill's own alpha, and the
 * outline is drawn with [strokePaint].
 */
class TileStyle(val opacity: Float, val fillPaint: Paint, val strokePaint: Paint)
