/*
 * Tariff row backed by BaseStatus: it is enabled when editable and ready when selected, and it
 * carries the ids of its required options.
 */
package app.firebase.status

data class ApSettTariffItem(
	val tariffId: Int,
	val category: SettingsCategory = SettingsCategory.TARIFFS,
	val name: String,
	val isEditable: Boolean,
	val isSelected: Boolean,
	val isSelectedByDefault: Boolean,
	val requiredOptions: List<Int>,
) : BaseStatus() {

	override fun getLabel(): String = name

	override fun isEnabled(): Boolean = isEditable
	/**
	 * Visibility follows only the default selection, not the current one.
	 */
	override fun isVisible(): Boolean = isSelectedByDefault
	override fun isReady(): Boolean = isSelected

	// isEditable and requiredOptions are not part of equality
	override fun equals(other: Any?) = other is ApSettTariffItem &&
			other.tariffId == tariffId &&
			other.name == name &&
			other.isSelected == isSelected &&
			other.isSelectedByDefault == isSelectedByDefault

	override fun hashCode(): Int {
		// Folds the four compared fields with a multiplier of 31, so equal items hash equally. For
		// example, tariffId 2 gives 2, then 62 + name.hashCode(), and each Boolean adds 1231 for
		// true or 1237 for false.
		var result = tariffId
		result = 31 * result + name.hashCode()
		result = 31 * result + isSelected.hashCode()
		result = 31 * result + isSelectedByDefault.hashCode()
		return result
	}
}
