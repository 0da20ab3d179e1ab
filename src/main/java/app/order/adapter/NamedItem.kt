package app.order.adapter

/**
 * ListItem subclass built with code 0, holding only a name.
 */
class NamedItem(
    @JvmField val name: String,
):  ListItem(0)
