/*
 * Invoking sends one SET_SELECTION_SETTINGS request built from the constructor values and returns
 * the server's ExtendedStatusResult.
 */
package app.orders4

import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.servers.RequestType
import selection.AppEntry

class SetSelectionSettingsJob (
        private val repository : ShiftRepository,
        private val radius:Int?,
        private val shiftWs: Boolean ,
        private val shiftCp: Int,
        private val shiftDh: Boolean,
        private val options: AppEntry ,
        private val openShift:Boolean,
         ) {
    suspend operator fun invoke(): ExtendedStatusResult {
        val type = RequestType.SET_SELECTION_SETTINGS
        return repository.requestWithDefaults(type, ApiResult.toRequest(repository, type).apply {
            // A null radius leaves radius_search out rather than sending a default.
            radius?.let {
                putInt("radius_search", it)
            }
            // Booleans are encoded as 1 or 0, so a false shiftWs still sends shift_ws 0.
            putInt("shift_ws", if (shiftWs) 1 else 0)
            putInt("shift_cp", shiftCp)
            putInt("shift_dh", if (shiftDh) 1 else 0)
            putString("ap_en", options.enabledParams)
            if (options.autoOptions.isNotEmpty()) {
                putString("opt_auto", options.autoOptions)
            }
            // Unlike the other flags, open_shift is sent only as 1, and false omits the key.
            if (openShift) {
                putInt("open_shift", 1)
            }
        })
    }
}
