package app.coroutines3

/** What the driver does with an order offered in a pool: take it now, book it, or give it back. */
enum class OrderActionType {
    EXECUTE,
    BOOK,
    CANCEL,
}
