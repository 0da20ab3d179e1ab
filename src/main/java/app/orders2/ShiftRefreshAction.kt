/*
 * Each method emits one new shift-refresh marker, started or finished, into the loader's job and
 * suspends until emit returns.
 */
package app.orders2

import app.model.result.ShiftRefreshStarted
import app.model.result.ShiftRefreshFinished
import kotlinx.coroutines.CoroutineScope

class ShiftRefreshAction(
    private val loader: LorvoDexLoader,
) {
    suspend fun runStarted(scope: CoroutineScope) {
        loader.job.emit(ShiftRefreshStarted())
    }

    suspend fun runFinished(scope: CoroutineScope) {
        loader.job.emit(ShiftRefreshFinished())
    }
}
