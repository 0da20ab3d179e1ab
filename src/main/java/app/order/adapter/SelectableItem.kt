package app.order.adapter

/** A row of [SelectableItemAdapter]: the id it stands for and whether it is checked. */
class SelectableItem(@JvmField val id: Int) {
    @JvmField
    var selected: Boolean = false
}
