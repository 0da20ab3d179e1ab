package app.anchors

/**
 * Point of a marker icon that sits on the marker's position, as fractions of the icon's width
 * ([x], from the left) and height ([y], from the top): (0.5, 1.0) is the bottom center.
 */
data class MarkerAnchor(val x: Float, val y: Float)
