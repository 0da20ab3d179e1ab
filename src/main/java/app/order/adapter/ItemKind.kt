package app.order.adapter

/** The level rows of a record's statistics, in the order they are shown. */
enum class ItemKind {
    INTERVAL,
    SIZE,
    REMAIN,
    DAILY_LIMIT,
    MAX_SIZE
}
