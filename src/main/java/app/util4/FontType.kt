package app.util4

/**
 * The app's text fonts. The ordinal is the index a FontableTextView's font attribute gives (2,
 * medium, when it gives none); [family] names the system Roboto face.
 */
enum class FontType(val family: String) {
    ROBOTO_LIGHT("sans-serif-light"),
    ROBOTO_REGULAR("sans-serif"),
    ROBOTO_MEDIUM("sans-serif-medium");
}
