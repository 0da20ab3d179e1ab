package camera

/** Where the photo screen is: ready to shoot, taking the picture, or asking to confirm it. */
enum class CaptureState {
    DEFAULT,
    IN_PROGRESS,
    CONFIRM_PHOTO
}
