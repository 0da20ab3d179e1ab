package pipeline

import java.util.concurrent.CompletableFuture

/** A capture request under way: [callback] leads to the pipeline settings, [future] ends when it is done. */
class CaptureTask(val callback: Callback, val future: Completion) {

    /** The pipeline a capture task reports to; target holds its PipelineSettings. */
    class Callback(val target: Any?)

    /** Finishes once, whether the capture succeeded or failed; waiters see [done] complete. */
    class Completion {
        val done = CompletableFuture<Unit>()

        fun finish() {
            done.complete(Unit)
        }
    }
}
