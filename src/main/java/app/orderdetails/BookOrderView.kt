package app.orderdetails

/** The main action button the order details screen offers for an order. */
enum class BookOrderView {
    SEND_TICKET,
    EDIT_ORDER,
    SET_ACTIVE
}
