/*
 * Select field whose choice inserts a dependent group of fields right after itself in the host's
 * field list, replacing the group of the previous choice.
 */
package app.form

class DependentSelectField(
    val host2: FormModel, type: FieldType, hint: String, helperText: String?,
    val subItems: List<Pair<String, List<FormField>>>
) : SelectField(host2, type, hint, helperText) {

    var selectedValue: String? = null

    override fun getSelectedKey(): String? = selectedValue

    override fun setSelectedKey(value: String?) {
        // The old group must be looked up before selectedValue is overwritten. For example, with A
        // mapping to x and B mapping to y and z, switching A to B removes x and inserts y and z at
        // idx + 1.
        val fp = subItems.firstOrNull { it.first == selectedValue }?.second
        val fn = subItems.firstOrNull { it.first == value }?.second
        selectedValue = value
        val list = host2.fields;
        val idx = list.indexOf(this);
        // If this field is not in the list, the selection is still stored and a redraw is
        // requested.
        if (idx != -1) {
            fp?.forEach { list.remove(it) }
            fn?.also { list.addAll(idx + 1, it) };
        }
        host2.redraw_required()
    }

    init {
        // Each key doubles as its display name.
        items = subItems.map { Pair(it.first, it.first) }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DependentSelectField) return false
        return type == other?.type && (hint == other.hint) && (helperText == other.helperText) && (subItems == other.subItems)
    }
}
