/*
 * Base for list items with an id, a base price and an expand flag.
 */
package app.order.adapter

abstract class BaseItem(
    val id: String,
    val basePrice: Int
) {
    var expanded: Boolean = false
}
