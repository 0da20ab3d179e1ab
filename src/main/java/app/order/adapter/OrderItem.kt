/*
 * Wraps one Order as a list row for OrderListAdapter.
 */
package app.order.adapter

import app.order3.Order

class OrderItem(val order: Order) : ListRow()
