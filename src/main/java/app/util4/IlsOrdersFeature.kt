package app.util4

/** Order pools whose new-order alert dialog the driver can turn off; the name keys its settings. */
enum class IlsOrdersFeature {
    ILS_ORDERS,
    AUCTION_ORDERS
}
