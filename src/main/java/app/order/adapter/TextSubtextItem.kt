/*
 * Text-and-subtext row with view type 1; enabled is always true.
 */
package app.order.adapter

open class TextSubtextItem(val text: String, val subtext: String) : ListItem(1) {

    val enabled: Boolean = true

}
