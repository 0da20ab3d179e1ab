/*
 * Three independent suspend invoke overloads. One merges optional changes into a
 * RadiusSettingsController flow. One encrypts and uploads a driver registration request, reporting
 * progress through RegistrationDriverAction launches. One requests permissions and may start the
 * base service.
 */
package app.driver.settings

import android.Manifest
import app.driver.registration.RegistrationDriverAction
import app.driver.registration.RegistrationStatus
import app.lorrabex.support.ActivityDelegate
import app.ui.ConditionProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenterScope
import org.json.JSONObject
import ru.seltetia.android.pult.crypter.CryptoGost89
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter

class RegistrationSuspendLambda {

	suspend operator fun invoke(
		radiusSettings: RadiusSettingsController,
		noDriverRadiusMeters: Boolean?,
		radiusMeters: Int?,
		noCashOrders: Boolean?,
		noCashlessOrders: Boolean?,
	) {
		// Each null argument keeps the current value. For example, old (true, 1000, false, false)
		// with arguments (null, 500, true, null) emits (true, 500, true, false).
		return radiusSettings.flow.value.let { old ->
			ApSettingsData(
				noDriverRadiusMeters ?: old.radiusEditable,
				radiusMeters ?: old.radiusMeters,
				noCashOrders ?: old.cashOrdersDisabled,
				noCashlessOrders ?: old.cashlessOrdersDisabled,
			)
		}.let { radiusSettings.flow.emit(it) }
	}

	suspend operator fun invoke(
		action: RegistrationDriverPresenter,
		service: String,
		id: String,
	) {
		action.presenterScope.launch(block = RegistrationDriverAction(action, 0))
		val data = JSONObject().apply { put("data", action.config.toJsonArray()) }
		// Uses the cached key pair if there is one; otherwise it fetches a key and retries only
		// when fetchKey returns true. A failed fetch leaves key null, which stops the call before
		// any upload.
		val key = action.networkCrypto.getKeyPair() ?: if (
			action.networkCrypto.fetchKey(null)
		) action.networkCrypto.getKeyPair() else null
		if (key == null) {
			action.presenterScope.launch(block = RegistrationDriverAction(action, 1))
			return
		}
		val encryptedData = CryptoGost89.nativeGostEncrypt(data.toString(), key.key)
		val repository = action.remoteEmploymentRepository
		val code = action.dataHolder.cityId
		// The upload runs on the repository's io dispatcher, and this call suspends until it
		// returns.
		val response = withContext(repository.dispatchers.io) {
			repository.uploadRequestUt(service, id, encryptedData, key.keyId, code)
		}
		// This is launched whether or not the upload succeeded, and launch does not wait for the
		// action to finish.
		action.presenterScope.launch(block = RegistrationDriverAction(action, 2))
		if (response.isOk) {
			action.settings.driverApplicationSent = true
			action.registrationStatus = RegistrationStatus.WAITING_FOR_CHECK
			action.presenterScope.launch(block = RegistrationDriverAction(action, 3))
		} else {
			action.presenterScope.launch(block = RegistrationDriverAction(action, 4))
		}
	}

	suspend operator fun invoke(
		delegate: ActivityDelegate,
		permissions: Array<String>,
		result: ((Boolean) -> Unit)?,
	) {
		val activity = delegate.activity ?: return
		// True only when the permission result is a ConditionProvider that reports enabled; a null
		// manager or any other result gives false. Without an activity, result is never called.
		val enabled = (delegate.permissionManager?.requestPermissions(activity, permissions) as? ConditionProvider)?.isEnabled == true
		result?.invoke(enabled)
		if (enabled && Manifest.permission.ACCESS_FINE_LOCATION in permissions) delegate.startBaseService()
	}
}
