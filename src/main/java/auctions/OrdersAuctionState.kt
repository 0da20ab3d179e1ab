package auctions

/**
 * Where the auction orders are shown. In ACTIVITY mode the screen closes with an OK result once
 * an order is being executed; in DIALOG mode it closes when a load finds no orders.
 */
enum class OrdersAuctionState {
    ACTIVITY,
    DIALOG,
}
