package app.driver2

import app.order.adapter.EnumOptionItem

/**
 * Writes one option of a saved profile menu group as its name, the form that
 * ProfileMenuAdapter.buildMenuItems reads back. Each option must be an EnumOptionItem.
 */
class OptionFormatter : (Any?) -> CharSequence {
    override fun invoke(option: Any?): CharSequence = (option as EnumOptionItem).item.name
}
