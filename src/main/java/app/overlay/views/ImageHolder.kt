package app.overlay.views

/** How urgent the floating time-to-order counter looks: in time, or late (drawn in red). */
enum class ImageHolder {
    DEFAULT,
    LATENESS
}
