// Stand-in for CameraX's deferrable surface (its counters and lock are private in the library):
// a surface with a use count that terminates once closed and unused, and process-wide counts of
// the surfaces alive and made.
package cameracore

import android.util.Log
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

class TrackedSurface {
    @JvmField
    val lock = Any()

    @JvmField
    var closed = false

    @JvmField
    var useCount = 0

    @JvmField
    val terminationFuture = CompletableFuture<Void?>()

    init {
        activeCount.incrementAndGet()
        totalCount.incrementAndGet()
    }

    /** Logs [message] with the counts of surfaces in use and made so far. */
    fun logCounts(used: Int, total: Int, message: String) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$total, used_surfaces=$used]($this)")
    }

    companion object {
        @JvmField
        val activeCount = AtomicInteger(0)

        @JvmField
        val totalCount = AtomicInteger(0)
    }
}
