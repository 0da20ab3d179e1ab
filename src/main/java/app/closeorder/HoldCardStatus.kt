package app.closeorder

/** How the card hold before closing an order ended when there was no error. */
enum class HoldCardStatus {
    /** The amount is held on the card; closing goes on. */
    HELD,

    /** The bank declined the hold; the order is not closed. */
    DECLINED
}
