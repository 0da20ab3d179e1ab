package app.maps

/** Whether a camera update jumps to its position or animates there. */
enum class CameraUpdateType {
    MOVE,
    ANIMATE
}
