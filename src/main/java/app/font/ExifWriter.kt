package app.font

/**
 * Collects a photo's EXIF tags (AppHelpers.writeFlashExif): [write] puts a tag's text value into
 * the attribute map it is given, which is [attributes] for the photo's main directory.
 */
class ExifWriter {
    val attributes: MutableMap<String, String> = LinkedHashMap()

    fun write(tag: String, attrs: MutableMap<String, String>, value: String) {
        attrs[tag] = value
    }
}
