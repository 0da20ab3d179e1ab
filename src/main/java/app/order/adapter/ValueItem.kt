/*
 * Pairs a StringJoiner with a value string, an optional StringViewCommand and a selection flag.
 */
package app.order.adapter

class ValueItem(val item: StringJoiner, val value: String, val extra: StringViewCommand? = null) : DetailItem() {
    var selected = false
}
