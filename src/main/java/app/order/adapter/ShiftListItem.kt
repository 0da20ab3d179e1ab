package app.order.adapter

/** A row of the paid shifts list: a header or a shift. */
abstract class ShiftListItem
