package auctions

/**
 * Where the auction orders are shown. In ACTIVITY mode the screen closes with an OK result once
 * an order is being executed.
 */
enum class OrdersAuctionState {
    ACTIVITY,
}
