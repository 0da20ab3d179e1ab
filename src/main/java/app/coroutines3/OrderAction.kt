package app.coroutines3

/** Whether the order screen creates a new order or edits an existing one. */
enum class OrderAction {
    CREATE,
    EDIT,
}
