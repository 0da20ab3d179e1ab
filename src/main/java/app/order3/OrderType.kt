package app.order3

/**
 * Where an order comes from or what stage it is in, as the server's "tp" number ([code]): the
 * driver's own city orders, urgent and booked ones, the pools (ILS, pre-orders, cargo) and the
 * history states. Orders are parcelled by the constant's name. The declaration order is not the
 * code order: the order viewer's buttons and the grouped list switch on the ordinal (CITY 0,
 * ILS_WITHOUT_CHECK 3, ILS 4, PRE_ORDERS 7, ILS_POPUP 9).
 */
enum class OrderType(val code: Int) {
    CITY(0),
    URGENT(1),
    BOOK(2),
    ILS_WITHOUT_CHECK(9),
    ILS(6),
    EXECUTING(3),
    COMPLETED(4),
    PRE_ORDERS(10),
    CANCELED(5),
    ILS_POPUP(8),
    ILS_ALL(7),
    PRE_ORDERS_CHECKLIST(11),
    GRUZ(12),
}
