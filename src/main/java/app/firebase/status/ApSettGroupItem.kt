/*
 * Settings group row; childCount and selectedCount are stored, not computed from items.
 */
package app.firebase.status

data class ApSettGroupItem(
	val name: Int,
	val category: SettingsCategory = SettingsCategory.TARIFFS,
	val childCount: Int,
	val selectedCount: Int,
	val expanded: Boolean,
	val items: List<Any>,
) : SettingsItem()
