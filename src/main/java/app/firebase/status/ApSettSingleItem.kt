/*
 * Wraps one BaseStatus so it can appear as a SettingsItem.
 */
package app.firebase.status

data class ApSettSingleItem(
	val item: BaseStatus,
) : SettingsItem()
