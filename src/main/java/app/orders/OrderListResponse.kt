package app.orders

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.order3.Order
import app.state2.ResponseStatus

/**
 * One page of orders as the orders request returns it, with the values the server sends beside
 * the list: the driver's pool rating ("dr_rating_ap"), whether and from what interval prices are
 * shown in the pool ("show_prices_in_pool_with_sort", "..._intv"), the "amc", "raba", "raba2" and
 * "asf" values, and the driver's own bids by order id ("bcl").
 */
class OrderListResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val orders: List<Order>,
    val number: Int?,
    val flag: Boolean?,
    val minutes: Int?,
    val rejected: Boolean?,
    val raba: Int?,
    val raba2: Int?,
    val bids: Map<Long, Int>,
    val sd: Boolean?,
    /** Minutes before a checklist pre-order its reminder is due ("reminder_minutes"); null when not sent. */
    val reminderMinutes: Int? = null,
    /** The confirmations the server counts per checklist order id ("confirmations"). */
    val confirmations: Map<Long, Int> = emptyMap(),
) : StatusResult(status, error)
