package app.order.adapter

/** How the balance details list is shown: all operations, only orders, or orders in groups. */
enum class DetailingParams {
    DEFAULT,
    FILTER_ORDERS,
    GROUP_ORDERS_DETAILS
}
