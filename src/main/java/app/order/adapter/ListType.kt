package app.order.adapter

/** Which paid shifts a product list shows: those on offer or those already bought. */
enum class ListType {
    OFFERS,
    BOUGHT
}
