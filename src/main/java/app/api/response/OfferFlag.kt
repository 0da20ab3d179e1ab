package app.api.response

/**
 * The kinds of order offers a driver's configuration turns on: ILS orders ("ils") and the
 * auction ("auc").
 */
enum class OfferFlag {
    ILS,
    AUCTION,
}
