package app.chat.ui

import ru.seltetia.android.pult.R

/** Where a chat attachment comes from, with the label the attachment picker shows for it. */
enum class AttachmentType(val labelRes: Int) {
    GALLERY(R.string.label_image_picker_upload_gallery),
    CAMERA(R.string.label_image_picker_upload_camera),
    MAP(R.string.chat_location),
    FILE(R.string.add_file)
}
