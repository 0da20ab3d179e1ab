/*
 * Holds the three pool loaders so they can be passed as one value.
 */
package app.orders2

class PoolLoaders(
    val poolOpenOrdersLoader: PoolOpenOrdersLoader,
    val poolILSOrdersLoader: OrdersPoolLoader,
    val lorvoDexLoader: LorvoDexLoader
)
