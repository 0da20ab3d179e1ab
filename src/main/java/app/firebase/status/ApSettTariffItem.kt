package app.firebase.status

/**
 * Tariffs default to the TARIFFS category; requiredOptions holds option ids.
 */
data class ApSettTariffItem(
	val tariffId: Int,
	val category: SettingsCategory = SettingsCategory.TARIFFS,
	val name: String,
	val isEditable: Boolean,
	val isSelected: Boolean,
	val isSelectedByDefault: Boolean,
	val requiredOptions: List<Int>,
) : BaseStatus() {

	override val label: String get() = name

	override val isEnabled: Boolean get() = isEditable
	/**
	 * Fixed at construction: visibility follows only the default selection, not the current one.
	 */
	override val isVisible: Boolean = isSelectedByDefault
	override val isReady: Boolean get() = isSelected

	// isEditable and requiredOptions are not part of equality
	override fun equals(other: Any?) = other is ApSettTariffItem &&
			other.tariffId == tariffId &&
			other.name == name &&
			other.isSelected == isSelected &&
			other.isSelectedByDefault == isSelectedByDefault
}
