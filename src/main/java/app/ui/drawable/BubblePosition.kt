package app.ui.drawable

/** Where a bubble's pointer sits relative to the bubble. */
enum class BubblePosition {
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_CENTER
}
