package ui.item

import android.graphics.Bitmap

/**
 * A photo template of the photo check: the template image [name] on the server, its slot
 * [position], the hint shown under it and whether it asks for a selfie. [label] is the file of
 * the photo the driver took for it.
 */
class ItemThumbnail(
    val name: String,
    val position: Int,
    val description: String,
    val isSelfie: Boolean,
) {
    /** The slot index the photo is sent under. */
    @JvmField
    val kind: Int = position

    /** Local path of the photo taken for this template; null or empty until one is taken. */
    var label: String? = null

    /** A scaled preview of the photo in [label], shown in the list instead of the template. */
    var image: Bitmap? = null

    fun hasLabel(): Boolean = !label.isNullOrEmpty()
}
