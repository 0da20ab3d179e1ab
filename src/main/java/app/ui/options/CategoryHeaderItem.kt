/*
 * List entry that marks where one option category's rows begin.
 */
package app.ui.options

import app.events.OptionCategory

class CategoryHeaderItem(
    val category: OptionCategory
) : ListItem()
