package app.order.adapter

/** A row of the order details list: a header text or a label with its value. */
abstract class DetailItem
