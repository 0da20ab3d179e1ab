package app.firebase.status

data class ApSettOptionItem(
	val optionId: Int,
	val optionUniqueName: String,
	val category: SettingsCategory = SettingsCategory.OPTIONS,
	val name: String,
	val isEditable: Boolean,
	val isSelected: Boolean,
) : BaseStatus() {

	/**
	 * Options carry their own text name, unlike groups, which hold an Int name.
	 */
	override val label: String get() = name

	override val isEnabled: Boolean get() = isEditable
	/**
	 * Computed once at construction: shown only when locked (not editable) and selected.
	 */
	override val isVisible: Boolean = !isEditable && isSelected
	override val isReady: Boolean get() = isSelected

	// isEditable is not part of equality
	override fun equals(other: Any?) = other is ApSettOptionItem &&
			other.optionId == optionId &&
			other.optionUniqueName == optionUniqueName &&
			other.name == name &&
			other.isSelected == isSelected
}
