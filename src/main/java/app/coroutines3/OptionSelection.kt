package app.coroutines3

/**
 * Holds an order option with its text and selected state, all read-only.
 */
class OptionSelection(
    val option: OptionKind,
    val text: String,
    val selected: Boolean,
)
