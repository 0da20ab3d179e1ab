// Stand-in for CameraX's queue of picture requests (internal in the library): the requests that
// were sent and have not finished.
package capture

class RequestQueue {
    @JvmField
    val pendingRequests: MutableList<RequestTracker> = ArrayList()
}
