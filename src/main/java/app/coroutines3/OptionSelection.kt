package app.coroutines3

/**
 * Holds a Currency option with its text and selected state, all read-only.
 */
class OptionSelection(
    val option: Currency,
    val text: String,
    val selected: Boolean,
)
