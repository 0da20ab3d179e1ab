package app.chat.ui

/** Where a chat attachment comes from. */
enum class AttachmentType {
    GALLERY,
    CAMERA,
    MAP,
    FILE
}
