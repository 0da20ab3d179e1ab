package app.orders2

/** Who asks an order pool to load; results are tagged with it. */
enum class OrdersPoolType {
    ILSOrdersPool,
    ILSOrdersLayer,
    BaseService,
}
