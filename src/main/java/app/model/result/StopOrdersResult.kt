/*
 * A StopState variant carrying an untyped list of orders.
 */
package app.model.result

class StopOrdersResult(
    val orders: List<*>,
) : StopState()
