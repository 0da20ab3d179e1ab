package app.pritenia

/** The phase of an order paid waiting runs in: before the client is in the car, or in transit. */
enum class DetailsView {
    BEFORE_IN_CAR,
    IN_TRANSIT
}
