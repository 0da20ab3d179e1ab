package app.order.adapter

/** A row of the orders list: a section header or an order. */
abstract class ListRow
