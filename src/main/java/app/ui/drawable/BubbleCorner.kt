package app.ui.drawable

/** The bottom corner of a chat bubble that carries its tail. */
enum class BubbleCorner {
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
