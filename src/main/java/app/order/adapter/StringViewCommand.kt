package app.order.adapter

/**
 * The action a value row offers at its end, drawn as an arrow with a label. The order details
 * name the same two actions EDIT and RATE.
 */
enum class StringViewCommand {
    FIRST,
    SECOND;

    companion object {
        @JvmField
        val EDIT = FIRST

        @JvmField
        val RATE = SECOND
    }
}
