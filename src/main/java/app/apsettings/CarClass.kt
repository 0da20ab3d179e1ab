package app.apsettings

import app.settings3.NamedOption

/**
 * One car class (layer, tariff or option block) of the auto-pickup settings.
 *
 * [checked] is the driver's choice and [enabled] whether the row may still be changed; a block
 * added for a selected parent is [autoAdded]. [category] is the class's group (38..46 name the
 * tariff groups). The screens read the same fields under their own names, given below.
 */
data class CarClass(
    val id: Int,
    val name: String,
    var checked: Boolean,
    val requiredOptions: List<NamedOption>,
    var enabled: Boolean,
    val autoAdded: Boolean,
    val category: Int?
) {
    var isSelected: Boolean
        get() = checked
        set(value) { checked = value }

    @set:JvmName("setSelectedValue")
    var selected: Boolean
        get() = checked
        set(value) { checked = value }

    val isChecked: Boolean get() = checked

    val isEditable: Boolean get() = enabled

    /** A locked row (auto-added or preset) is shown dimmed. */
    val isVisible: Boolean get() = enabled

    val groupId: Int? get() = category

    /** A copy whose later changes leave this one as it is. */
    fun copyOf(): CarClass = copy()
}
