/*
 * Opens and closes shifts through the repository, turning each StatusResult into a success, or a
 * failure that carries a resolved error message. Before opening, and depending on feature gates,
 * it may launch a settings confirmation screen and report success without calling the repository
 * at all. A successful open stores its time in lastOpenTime and in prefs. canTakeOrder compares
 * the current time with that value to block orders for a configured number of seconds.
 * Construction starts collecting the work status flow on an IO scope, and each status is only
 * logged.
 */
package app.shift

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine.PultSettings
import app.data.result.StatusResult
import app.logging.Logger2
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.orders4.ShiftRepository
import app.settings2.WorkStatusManager
import app.settings4.ShiftSettings
import app.settings.AppSettings as KeyValueStorage
import app.time.TrueTimeClock
import app.util4.ErrorMessageMapper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.seltetia.android.pult.ui.screens.ap_settings.dialog.GruzOpenShiftDialog
import ru.seltetia.android.pult.ui.screens.ap_settings.dialog.TaxiConfirmSelectionSettingsDialog
import tgf.pult.network.constants.WorkStatuses
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ShiftHelper(
  private val shiftRepository: ShiftRepository,
  private val apiErrorUtils: ErrorMessageMapper,
  internal val prefs: ShiftSettings,
  private val pultSettings: PultSettings,
  val logger: Logger2
) {

  /**
   * Seeded from prefs.driverOpenShiftTime, which openShift writes on every successful open, so a
   * new instance starts from the last recorded open time.
   */
  internal var lastOpenTime: Long = prefs.driverOpenShiftTime

  init {
    // The exception handler discards any error from the collector, so a failing emission ends
    // collection quietly instead of crashing the process.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    WorkStatusManager.statusFlow
      .onEach(::onWorkStatusChanged)
      .launchIn(scope)
  }

  private fun onWorkStatusChanged(workStatus: WorkStatuses) {
    logger.log("ShiftHelper", "workstatus: $workStatus")
  }

  fun canTakeOrder(): Boolean {
    // Value is in seconds; zero or a negative value means there is no wait after opening.
    val timeout = pultSettings.getSettingsOrDefault().canTakeIlsOrOpenAfterOpenShiftSeconds

    // нет ограничений нет необходимости
    if (timeout <= 0) return true

    // network time may be unavailable
    val current = try {
      // On API 33+ the network time clock is preferred; it throws when no network time is known,
      // so the catch falls back to TrueTimeClock.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        SystemClock.currentNetworkTimeClock().millis()
      } else {
        TrueTimeClock.currentTimeMillis()
      }
    } catch (e: Throwable) {
      TrueTimeClock.currentTimeMillis()
    }
    // The comparison is strict. Example: timeout 30 and an open at 1_000_000 ms gives false at
    // 1_030_000 (difference equals 30_000) and true from 1_030_001.
    val canTake = (current - lastOpenTime) > TimeUnit.SECONDS.toMillis(timeout)
    if (!canTake) {
      logger.log(
        "ShiftHelper",
        "disallow take order, wait $timeout sec",
      )
    }
    return canTake
  }

  suspend fun openShift(context: Context): ServiceState {
    // With this gate on, GRUZ and TAXI/BUS only show a dialog and return; any other vehicle type
    // falls through to the real repository call below.
    if (FeatureGate.isFeatureEnabled(AppFeature.CONFIRM_SELECTION_SETTINGS_BEFORE_OPEN_SHIFT)) {
      // Reads "UNKNOWN" when no type is stored; findOrDefault is given AppType.UNKNOWN as its
      // fallback.
      val appType = KeyValueStorage.getString("APP_TYPE", "UNKNOWN")
      val vehicleType = AppType.findOrDefault(AppType.UNKNOWN, appType).vehicleType
      when (vehicleType) {
        VehicleType.GRUZ -> {
          // FLAG_ACTIVITY_NEW_TASK is required because context may be a non-Activity context.
          context.startActivity(
            Intent(context, GruzOpenShiftDialog::class.java)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          )
          // This success means only that the dialog was launched; no shift is opened here and
          // lastOpenTime stays unchanged.
          return OpenShiftSuccess()
        }

        VehicleType.TAXI,
        VehicleType.BUS -> {
          context.startActivity(
            Intent(context, TaxiConfirmSelectionSettingsDialog::class.java)
              .putExtra("EXTRA_OPEN_SHIFT_BOOL", true)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          )
          return OpenShiftSuccess()
        }

        else -> {
          // ничего не делаем
        }
      }
    } else if (FeatureGate.isFeatureEnabled(AppFeature.CONFIRM_SELECTION_SETTINGS_PER_DAY)) {
      // A default of -1 gives a huge interval, so the dialog shows when the setting was never
      // recorded. abs also covers a stored time that lies ahead of the clock.
      val lastTimeMs = KeyValueStorage.getLong(
        "LAST_SET_SELECTION_SETTINGS",
        -1L
      )
      val interval = abs(System.currentTimeMillis() - lastTimeMs)
      // Example: settings confirmed 10 hours ago give 36_000_000 ms, below 86_400_000, so the
      // shift opens directly.
      if (interval >= TimeUnit.DAYS.toMillis(1)) {
        context.startActivity(
          Intent(context, TaxiConfirmSelectionSettingsDialog::class.java)
            .putExtra("EXTRA_OPEN_SHIFT_BOOL", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        return OpenShiftSuccess()
      }
    }

    shiftRepository.openShift()
      .let { response: StatusResult ->
        return if (response.isOk) {
          WorkStatusManager.startSession()
          // Uses the same clock choice as canTakeOrder, so the difference measured there compares
          // like with like.
          lastOpenTime = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              SystemClock.currentNetworkTimeClock().millis()
            } else {
              TrueTimeClock.currentTimeMillis()
            }
          } catch (e: Throwable) {
            TrueTimeClock.currentTimeMillis()
          }

          // Persisted so the constructor of a later instance restores it.
          prefs.driverOpenShiftTime = lastOpenTime
          logger.log("ShiftHelper", "shift opened")
          OpenShiftSuccess()
        } else {
          // Uses the message resolved from the server response when one is present, otherwise the
          // default message.
          val error = response.response?.let { apiErrorUtils.resolveErrorMessage(response.response) }
            ?: apiErrorUtils.getDefaultErrorMessage()
          OpenShiftFailure(error)
        }
      }
  }

  /**
   * Mirrors openShift's result mapping, calling WorkStatusManager.startSession on success;
   * lastOpenTime and prefs are left untouched.
   */
  suspend fun closeShift(): ShiftResult {
    return shiftRepository.closeShift()
      .let { response: StatusResult ->
        if (response.isOk) {
          WorkStatusManager.startSession()
          CloseShiftSuccess()
        } else {
          val error = response.response?.let { apiErrorUtils.resolveErrorMessage(response.response) }
            ?: apiErrorUtils.getDefaultErrorMessage()
          CloseShiftFailure(error)
        }
      }
  }
}
