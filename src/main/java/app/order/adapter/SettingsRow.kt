package app.order.adapter

import app.ui.items.ItemX as FormField

/**
 * `viewType` 0 is a group header and 1 is a setting row, as built by `buildFormRows`.
 */
class SettingsRow(
    val viewType: Int,
    val data: FormField
) {
    /** The settings row, under the name the row click handler reads it by. */
    val item: FormField get() = data
}
