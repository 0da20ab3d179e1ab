package app.dialogs

/** A row of the what's-new list: a version header, a fixed bug, or a new feature. */
enum class ItemKind {
    VERSION,
    BUG,
    FEATURE
}
