/*
 * Row data for one class or option, with flags that control how it is drawn.
 */
package app.ui.options

import app.events.OptionCategory

class OptionItem(
    val category: OptionCategory,
    val id: String,
    val name: String,
    val checked: Boolean,
    val enabled: Boolean,
    val visible: Boolean,
) : ListItem()
