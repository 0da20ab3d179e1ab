package app.util4

/**
 * How an order card is filled: as a row of an orders list, or as the preview in the pool order
 * dialog.
 */
enum class DisplayMode {
    LIST,
    PREVIEW
}
