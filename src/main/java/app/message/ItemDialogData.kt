package app.message

import java.util.Calendar

/**
 * One message of a support dialog: its text and time, its delivery state and its category.
 * open is true for a message the driver wrote, clickable for one already read.
 */
class ItemDialogData(
    var id: Long,
    toolbarTitle: String,
    toolbarText: Calendar,
    toolbarDrawable: ItemModel,
    categoryType: CategoryType,
    val open: Boolean = true,
    val clickable: Boolean = true,
) {
    val text: String = toolbarTitle

    val date: Calendar = toolbarText

    var status: ItemModel = toolbarDrawable

    val category: CategoryType = categoryType

    /** The delivery state, which decides the pending, time or check mark row. */
    val kind: ItemModel get() = status

    /** True for a message from support rather than from the driver. */
    val incoming: Boolean get() = !open
}
