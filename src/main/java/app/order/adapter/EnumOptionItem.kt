package app.order.adapter

/**
 * The label comes from item.name; the value is passed through unchanged.
 */
class EnumOptionItem(val item: ItemInfo, value: Int) : BaseItem(item.name, value) {
    /** The menu entry under the name the menu adapter and click handlers read it by. */
    val option: ItemInfo get() = item
}
