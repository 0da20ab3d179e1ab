package app.order.adapter

/**
 * A group of the profile menu: its [key], the [title] shown (also reachable as [text]), the
 * option items it holds and its position [order], which the menu sorts by as every row's
 * basePrice. [expanded] is whether its options are shown.
 */
class ChatTextItem(
    val key: String,
    var title: String,
    val options: ArrayList<EnumOptionItem>,
    val order: Int
) : BaseItem(key, order) {

    var text: String
        get() = title
        set(value) {
            title = value
        }

    /** The group's options, under the name the row click handler counts them by. */
    val items: ArrayList<EnumOptionItem>
        get() = options
}
