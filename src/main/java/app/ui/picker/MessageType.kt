package app.ui.picker

/**
 * The state a message box shows: nothing yet ([DEFAULT]), the empty-list text from its XML
 * attributes ([EMPTY]), a text the screen puts in ([CUSTOM]) or the built-in connection error
 * ([CONNECTION_ERROR]).
 */
enum class MessageType {
    DEFAULT,
    EMPTY,
    CUSTOM,
    CONNECTION_ERROR,
}
