@file:JvmName("RadiusAutoFlags")

package app.driver.settings

import kotlinx.coroutines.launch

/**
 * Publishes the controller's settings again on its scope: each null argument keeps the value that
 * [RadiusSettingsController.flow] holds, and a new value is emitted even when nothing changed.
 */
fun RadiusSettingsController.applyAutoFlags(
	enabled: Boolean? = null,
	radius: Int? = null,
	cashDisabled: Boolean? = null,
	cashlessDisabled: Boolean? = null,
) {
	scope.launch {
		val old = flow.value
		flow.emit(
			ApSettingsData(
				enabled ?: old.radiusEditable,
				radius ?: old.radiusMeters,
				cashDisabled ?: old.cashOrdersDisabled,
				cashlessDisabled ?: old.cashlessOrdersDisabled,
			)
		)
	}
}
