/*
 * Runs a data sync by switching into the context of its own MainScope and running a
 * PresenterCoroutine there; syncData suspends until that block finishes.
 */
package app.settings2

import android.content.Context
import app.util4.ErrorMessageMapper
import app.orders4.WorkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

/**
 * Worker данных
 */

class SyncWorker(
    val context: Context,
    val workRepository: WorkRepository,
    val apiErrorUtils: ErrorMessageMapper
) {
    val scope = MainScope()

    suspend fun syncData() {
        withContext(scope.coroutineContext, PresenterCoroutine(false, this) as suspend CoroutineScope.() -> Any?)
    }

}
