package app.order.adapter

/**
 * The label comes from item.name; the value is passed through unchanged.
 */
internal class EnumOptionItem(val item: ItemInfo, value: Int) : BaseItem(item.name, value)
