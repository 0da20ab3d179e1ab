// Stand-in for CameraX's record of one picture request in flight (internal in the library): the
// request, whether it was aborted, [completion] (done once the camera has taken the request) and
// [captured] (done once the image has arrived).
package capture

import java.util.concurrent.CompletableFuture

class RequestTracker(@JvmField val request: PictureRequest) {
    @JvmField
    @Volatile
    var aborted = false

    @JvmField
    val completion = Completion()

    @JvmField
    val captured = CompletableFuture<Void?>()

    fun markCaptured() {
        captured.complete(null)
    }

    class Completion {
        @JvmField
        val future = CompletableFuture<Void?>()
    }
}
