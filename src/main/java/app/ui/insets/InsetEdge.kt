package app.ui.insets

/** An edge of a view that a window inset applies to, in the order the edges are sorted. */
enum class InsetEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
