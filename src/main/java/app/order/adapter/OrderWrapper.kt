/*
 * Holds one Order, fixed when the wrapper is built.
 */
package app.order.adapter

import app.order3.Order

class OrderWrapper(val order: Order)
