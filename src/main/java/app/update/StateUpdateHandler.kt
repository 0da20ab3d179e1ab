package app.update

import app.background.BackgroundCoroutine
import app.rawinfo.InstallStateData
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import app.text.StringFormatter
import util.DensityUtil

class StateUpdateHandler(
    val manager: AppUpdater,
    val scope: kotlinx.coroutines.flow.MutableSharedFlow<InstallStateData>,
) : InstallStateUpdatedListener {
    /** The update manager hands each install state change to handleInstallState. */
    override fun onStateUpdate(state: InstallState) {
        handleInstallState(state)
    }

    fun handleInstallState(stateRaw: InstallState) {
        val rawStatus = stateRaw.installStatus()
        val uiStatus = DensityUtil.mapInstallStatus(rawStatus)
        val errorCode = stateRaw.installErrorCode()
        // Translate the raw install error code into the app's own error code
        val errorInfo = when (errorCode) {
            -100 -> 7
            -10 -> 3
            -9 -> 9
            -7 -> 4
            -6 -> 5
            -5 -> 6
            -4 -> 8
            -3 -> 2
            // A raw code of zero does not map to zero. Only codes not listed here yield 0.
            0 -> 1
            1 -> 10
            else -> 0
        }
        // Only status and error code are translated. The byte counts are passed on as received.
        val data = InstallStateData(uiStatus, errorInfo, stateRaw.bytesDownloaded(), stateRaw.totalBytesToDownload())
        val msg = BackgroundCoroutine(3, data, scope)
        W7.F_2.h(manager.scope, null, null, msg, 3)
        val message = StringFormatter.formatBuilder(
            "onStateUpdate source={installStatus=",
            rawStatus,
            errorCode,
            " errorCode=",
            " internal={status=",
        ).append(uiStatus)
            .append(", errorCode=")
            .append(errorInfo)
            .append("}")
            .toString()
        // The log line carries both the raw and the translated status and error code.
        manager.logger.log("app_update", message)
    }
}
