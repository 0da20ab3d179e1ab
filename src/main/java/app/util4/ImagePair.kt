package app.util4

import android.graphics.Bitmap

/**
 * Two bitmaps of one marker label, drawn right and left of its point, each with its anchor (x, y).
 */
class ImagePair(
    val right: Bitmap,
    val left: Bitmap,
    val rightAnchor: Pair<Float, Float>,
    val leftAnchor: Pair<Float, Float>
)
