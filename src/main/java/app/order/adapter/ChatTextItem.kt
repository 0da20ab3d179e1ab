package app.order.adapter

/**
 * A group of the profile menu: its [key], the [title] shown (also reachable as [text]), the
 * option items it holds and its position [order]. [expanded] is whether its options are shown.
 */
class ChatTextItem(
    val key: String,
    var title: String,
    val options: ArrayList<*>,
    val order: Int
) {
    var expanded: Boolean = false

    var text: String
        get() = title
        set(value) {
            title = value
        }
}
