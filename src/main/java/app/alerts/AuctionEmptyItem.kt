package app.alerts

/** The auction dialog choice that stops showing the dialog until it is switched on again. */
object AuctionEmptyItem
