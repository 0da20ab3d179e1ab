// Stand-in for CameraX's future helpers (internal in the library): hands a future's outcome to a
// completer.
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureUtils {
    /**
     * Completes [completer] with [source]'s value, error or cancellation once [source] is done, on
     * [executor]. With [cancelSource], cancelling the completer's future cancels [source].
     */
    @JvmStatic
    fun propagate(
        cancelSource: Boolean,
        source: ListenableFuture<*>,
        completer: CallbackToFutureAdapter.Completer<Any?>,
        executor: Executor
    ) {
        source.addListener({
            try {
                completer.set(source.get())
            } catch (e: ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: CancellationException) {
                completer.setCancelled()
            } catch (e: InterruptedException) {
                completer.setException(e)
            }
        }, executor)
        if (cancelSource) {
            completer.addCancellationListener({ source.cancel(true) }, Executor { it.run() })
        }
    }
}
