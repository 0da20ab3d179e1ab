package melvalio

/** What a product is bought with: money, bonus points, or not known. */
enum class BuyType {
    UNKNOWN,
    CURRENCY,
    POINTS
}
