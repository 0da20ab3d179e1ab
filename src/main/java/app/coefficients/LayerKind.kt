package app.coefficients

/** Which map layer the heat-map cells are decoded for. */
enum class LayerKind {
    COEFFICIENTS,
    ORDERS
}
