package app.settings3

/**
 * Holiday decoration of the app, read from the "holidays" object of the app config by [key].
 * [NO] means no decoration.
 */
enum class DecorationType(val key: String) {
    NO(""),
    NEW_YEAR("new_year")
}
