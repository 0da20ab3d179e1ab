package melvalio

/**
 * What a product is bought with: money, bonus points, or not known. Screens branch on the
 * ordinal, so CURRENCY, POINTS, UNKNOWN is the order they expect. [code] is the server's "srate".
 */
enum class BuyType(val code: Int) {
    CURRENCY(0),
    POINTS(1),
    UNKNOWN(-1)
}
