package camerastate

/** The states a camera goes through between being opened and released, in the order their codes use. */
enum class InternalCameraState {
    RELEASED,
    RELEASING,
    CLOSED,
    PENDING_OPEN,
    CLOSING,
    OPENING,
    OPEN,
    CONFIGURED
}
