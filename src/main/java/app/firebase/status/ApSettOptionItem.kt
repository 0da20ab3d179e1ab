/*
 * Settings option row backed by BaseStatus: it is enabled when editable, ready when selected, and
 * visible only when locked and selected.
 */
package app.firebase.status

data class ApSettOptionItem(
	val optionId: Int,
	val optionUniqueName: String,
	val category: SettingsCategory = SettingsCategory.OPTIONS,
	val name: String,
	val isEditable: Boolean,
	val isSelected: Boolean,
) : BaseStatus() {

	override fun getLabel(): String = name

	override fun isEnabled(): Boolean = isEditable
	/**
	 * Shown only when locked (not editable) and selected.
	 */
	override fun isVisible(): Boolean = !isEditable && isSelected
	override fun isReady(): Boolean = isSelected

	// isEditable is not part of equality
	override fun equals(other: Any?) = other is ApSettOptionItem &&
			other.optionId == optionId &&
			other.optionUniqueName == optionUniqueName &&
			other.name == name &&
			other.isSelected == isSelected

	override fun hashCode(): Int = listOf(optionId, optionUniqueName, name, isSelected).hashCode()
}
