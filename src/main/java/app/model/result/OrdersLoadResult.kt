package app.model.result

/** What a load of the driver's or a pool's orders ended with. */
abstract class OrdersLoadResult {

    /** The load was not made, because the orders were loaded only a moment ago. */
    object SKIPPED : OrdersLoadResult()
}
