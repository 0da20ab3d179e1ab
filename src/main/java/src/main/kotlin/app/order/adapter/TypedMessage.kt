package app.order.adapter


/**
 * ListItem subclass built with code 2, holding an action type and text.
 */
class TypedMessage(
    @JvmField val type: ActionType,
    @JvmField val text: String
):  ListItem(2)
