package app.order.adapter

/** A row of the route choice list: a saved route, saving the current one, or drawing a new one. */
enum class OptionType {
    SAVED,
    SAVE_CURRENT,
    DRAW_NEW,
}
