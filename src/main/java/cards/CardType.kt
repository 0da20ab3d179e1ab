package cards

/** A card of the coefficients layer: raised or lowered coefficients, fixed prices, minimum fares, orders or time. */
enum class CardType {
    COEFF_INC,
    COEFF_DEC,
    FIX,
    MINIMALKA,
    ORDERS,
    TIME
}
