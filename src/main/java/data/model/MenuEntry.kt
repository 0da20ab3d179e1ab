/*
 * Plain menu item data; only isSelected can change after construction.
 */
package data.model

class MenuEntry(
    val name: String,
    val sortOrder: Int,
    val groupIndex: Int,
    val note: String,
    val count: Int
) {
    var isSelected: Boolean = false
}
