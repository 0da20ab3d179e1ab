package app.apsettings

/**
 * One auto-pickup option (opt_auto entry): [code] is its unique name ("dis_nal", ...), [id] its
 * numeric id or -1, [checked] whether it is on, [enabled] whether the driver may change it.
 * [available] is recomputed by the screens (the cash and non-cash options exclude each other).
 */
data class Option(
    val code: String,
    val id: Int,
    val name: String,
    var checked: Boolean,
    val enabled: Boolean,
    val autoOption: Boolean
) {
    var available: Boolean = true

    var isSelected: Boolean
        get() = checked
        set(value) { checked = value }

    val isChecked: Boolean get() = checked

    val uniqueName: String get() = code

    val key: String get() = code

    val isEditable: Boolean get() = enabled

    val isVisible: Boolean get() = available

    /** A copy whose later changes leave this one as it is; [available] is carried over. */
    fun copyOf(): Option = copy().also { it.available = available }
}
