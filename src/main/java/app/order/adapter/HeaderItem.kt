package app.order.adapter

/** The header row of the paid shifts list. */
class HeaderItem : ShiftListItem()
