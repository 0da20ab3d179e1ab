package app.order3

/**
 * Where an order comes from or what stage it is in, as the server's "tp" number ([code]): the
 * driver's own city orders, urgent and booked ones, the pools (ILS, pre-orders, cargo) and the
 * history states. Orders are parcelled by the constant's name. The declaration order is not the
 * code order: the order viewer's buttons and the grouped list switch on the ordinal (BOOK 0,
 * ILS_WITHOUT_CHECK 3, PRE_ORDERS_CHECKLIST 4, PRE_ORDERS 7, ILS_POPUP 9); the viewer gives CITY
 * the booked order's buttons and ILS the checklist order's.
 */
enum class OrderType(val code: Int) {
    BOOK(2),
    URGENT(1),
    CITY(0),
    ILS_WITHOUT_CHECK(9),
    PRE_ORDERS_CHECKLIST(11),
    EXECUTING(3),
    COMPLETED(4),
    PRE_ORDERS(10),
    CANCELED(5),
    ILS_POPUP(8),
    ILS_ALL(7),
    ILS(6),
    GRUZ(12),
}
