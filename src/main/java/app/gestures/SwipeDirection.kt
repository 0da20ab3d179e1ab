package app.gestures

/** Which way a fling across a view went. */
enum class SwipeDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP
}
