package app.driver.settings

/**
 * What changed in the inspection state sent with the driver's settings: the auto inspection flag
 * or one of the order pool hashes. Listeners reload what the change concerns.
 */
enum class InspectionResult {
    AUTO_INSPECTION,
    ILS_HASH,
    ILS_FROM_LOGIST_HASH,
    AUCTION_HASH
}
