package app.order.adapter

/**
 * `viewType` 0 is a group header and 1 is a setting row, as built by `buildFormRows`.
 */
class ListRow2(
    val viewType: Int,
    val data: FormField
)
