package pipeline

/** The state of a capture request; once aborted, its failures are neither reported nor used. */
class RequestState {
    @Volatile
    var aborted: Boolean = false
}
