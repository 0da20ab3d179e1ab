package app.util4

/** The layouts map marker bitmaps are drawn from; inflateMarkerView picks the layout by ordinal. */
enum class IntBooleanCommand {
    HOT_ORDERS,
    ADDRESS_MARKER_LEFT,
    ADDRESS_MARKER_RIGHT
}
