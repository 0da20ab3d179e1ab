/*
 * Holds three fixed strings for one row: title, value and balls.
 */
package app.order.adapter

class StatRow(
    val title: String,
    val value: String,
    val balls: String
)
