package menu

/** The entries of the driver's profile menu whose visibility depends on settings. */
enum class MenuItemType {
    ILS_ORDERS_POOL,
    PRE_ORDERS_POOL,
    ORDERS_AUCTION,
    INTERVIEWS,
    UPDATE,
    WRITE_US,
    CONTACT_US,
}
