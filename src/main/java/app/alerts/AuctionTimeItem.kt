package app.alerts

/** The auction dialog choice that stops showing the dialog for [minutes]. */
class AuctionTimeItem(val minutes: Int)
