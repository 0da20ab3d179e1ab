package app.util4

import android.graphics.Bitmap
import app.geo2.Point2

/**
 * Two bitmaps, each with its anchor: a String label paired with a Point2.
 */
class ImagePair(
    val right: Bitmap,
    val left: Bitmap,
    val rightAnchor: Pair<String, Point2>,
    val leftAnchor: Pair<String, Point2>
)
