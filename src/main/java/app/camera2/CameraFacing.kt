package app.camera2

/** Which camera takes the picture. */
enum class CameraFacing {
    FRONT,
    BACK
}
