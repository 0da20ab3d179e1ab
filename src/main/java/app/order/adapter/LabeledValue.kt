/*
 * Holds a read-only label, value and selected flag.
 */
package app.order.adapter

class LabeledValue(
    @JvmField
    val label: String,
    @JvmField
    val value: String,
    @JvmField
    val selected: Boolean
) {
}
