package app.camera2

/** The camera flash setting; the ordinal is what settings store (AUTO 0, ON 1, OFF 2). */
enum class FlashMode {
    AUTO,
    ON,
    OFF
}
