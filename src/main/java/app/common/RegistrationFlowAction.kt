/*
 * Runs one of four unrelated steps chosen by kind. Each step casts the untyped owner, payload and
 * extra to the types it needs, so passing the wrong type for a kind throws ClassCastException.
 * Kind 0 opens BookOrderDialog, kind 1 records and shows an order, kind 2 turns a registration
 * StatusResult into view updates and analytics, and any other kind looks up a cached file. Only
 * that last kind returns a value; the others return Unit.
 */
package app.common

import android.content.Intent
import android.os.Parcelable
import app.api.response.OrderTypeResponse
import app.data.result.ExtendedStatusResult
import app.data.result.StatusResult
import app.error.ErrorCode
import app.error.TypedException
import app.crypto.CryptoUtils
import app.order3.RideSummary
import app.settings.AppSettings
import app.utils.AppUtils
import diskcache.CacheLock
import io.appmetrica.analytics.AppMetrica
import media2.MediaCache
import org.json.JSONObject
import pult.alerts.OrderEntry
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter

internal class RegistrationFlowAction(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any,
    private val extra: Any?,
) {
    suspend fun run(): Any? {
        when (kind) {
            0 -> {
                val coordinator = owner as WorkEventCoordinator
                val intent = Intent(coordinator.context, BookOrderDialog::class.java)
                    .putParcelableArrayListExtra("EXTRA_ORDERS", ArrayList(payload as List<Parcelable>))
                    .putExtra("EXTRA_TYPE", extra as String)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                coordinator.context.startActivity(intent)
                return Unit
            }

            1 -> {
                val coordinator = owner as WorkEventCoordinator
                val apWindowController = coordinator.apWindowController
                val type = (payload as OrderTypeResponse).orderType
                val order = extra as RideSummary
                AppUtils.log("APWindowController", "receive ${order.timestamp}")
                // Entries are keyed by order.timestamp, so an order with the same timestamp
                // replaces the earlier entry. The write holds the map's monitor, so it is
                // serialized with any other code that synchronizes on ordersMap.
                synchronized(apWindowController.ordersMap) {
                    apWindowController.ordersMap[order.timestamp] = OrderEntry(
                        order,
                        type,
                        System.currentTimeMillis(),
                        System.currentTimeMillis()
                    )
                }
                apWindowController.showOrder(type, order, 0)
                return Unit
            }

            2 -> {
                val presenter = owner as RegistrationAutoPresenter
                presenter.viewState.hideAutoFullscreenProgress()
                val statusResult = payload as StatusResult
                if (statusResult.isOk) {
                    // carApplicationSent is set before the view is told. validationPending also
                    // decides below which of the two analytics events is reported.
                    if (presenter.validationPending) {
                        presenter.repository.carApplicationSent = true
                    }
                    presenter.viewState.showApplicationSent()
                    if (presenter.validationPending) {
                        val vehicleType = presenter.vehicleTypeCode
                        // A null extra becomes an empty phone, which is reported as N/A instead of
                        // an MD5 hex. The same value is used both as the outer JSON key and as the
                        // phone field.
                        val phone = extra as String? ?: ""
                        try {
                            val phoneHash = if (phone.length == 0) "N/A" else CryptoUtils.md5Hex(phone)
                            val data = JSONObject().put(
                                phoneHash,
                                JSONObject()
                                    .put("city", vehicleType)
                                    .put("phone", phoneHash)
                                    .put("id", ""),
                            ).toString()
                            AppMetrica.reportEvent("New car (new driver)", data)
                        } catch (e: Exception) {
                            // analytics failures are ignored
                        }
                    } else {
                        val vehicleType = presenter.vehicleTypeCode
                        // Existing drivers are identified by the stored DRIVER_ID, which is used
                        // both as the outer key and as driver_id. A missing setting falls back to
                        // an empty string.
                        val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
                        try {
                            val data = JSONObject().put(
                                driverId,
                                JSONObject()
                                    .put("city", vehicleType)
                                    .put("driver_id", driverId),
                            ).toString()
                            AppMetrica.reportEvent("New car (exist driver)", data)
                        } catch (e: Exception) {
                            // analytics failures are ignored
                        }
                    }
                } else {
                    // A response that is not a TypedException gives a null errorType, which falls
                    // through to the generic send error.
                    val errorType = (statusResult.response as? TypedException)?.errorType
                    if (errorType == ErrorCode.REGISTRATION_ALREADY_HAS_CAR_ON_CHECKING) {
                        presenter.viewState.showErrorAlreadyHasAutoOnChecking()
                        // Only this error also reloads through validateAndLoad; the car-exists
                        // error just shows its message.
                        presenter.validateAndLoad()
                    } else if (errorType == ErrorCode.REGISTRATION_CAR_ALREADY_EXISTS) {
                        presenter.viewState.showErrorFoundExistAuto()
                    } else {
                        presenter.viewState.showSendApplicationError()
                    }
                }
                return Unit
            }

            else -> {
                val mediaCache = payload as MediaCache
                val phone = extra as String
                // Yields null when diskCache is null, or when the cast or the lookup throws,
                // because runCatching turns any exception into a failure that getOrNull maps to
                // null.
                return runCatching {
                    (mediaCache.diskCache as CacheLock?)?.fileFor(CryptoUtils.md5Hex(phone))
                }.getOrNull()
            }
        }
    }
}
