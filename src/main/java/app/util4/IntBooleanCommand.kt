package app.util4

/**
 * The layouts map marker bitmaps are drawn from; inflateMarkerView picks the layout by ordinal.
 * The code names no constant for ordinal 1 (the geozone card's layout, which MapActionLambda
 * inflates itself); the address markers are the two layouts after it.
 */
enum class IntBooleanCommand {
    HOT_ORDERS,
    UNNAMED_1,
    ADDRESS_MARKER_LEFT,
    ADDRESS_MARKER_RIGHT
}
