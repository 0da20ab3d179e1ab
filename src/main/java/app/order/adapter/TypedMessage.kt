package app.order.adapter


/**
 * ListItem subclass built with code 2, holding an action type and text.
 */
class TypedMessage(
    @JvmField val type: ActionType,
    @JvmField val text: String
):  ListItem(2) {
    /** The action the row starts, as the profile's click handler reads it. */
    val action: ActionType
        get() = type
}
