package app.picker

/**
 * A checkable row of [PultAdapter] in mode 0: [index] is the key kept in the adapter's set of
 * checked rows, so a check survives filtering and sorting, and [text] is the label shown and
 * matched by the filter.
 */
class SelectableItem(@JvmField val index: Int, @JvmField val text: String)
