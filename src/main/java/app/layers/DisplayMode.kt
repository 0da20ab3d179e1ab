package app.layers

/** What the coefficients layer shows on its tiles. */
enum class DisplayMode {
    COEFFICIENTS,
    ORDERS
}
