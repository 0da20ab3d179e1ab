package capture

/** Why a capture request failed; any other failure while submitting is wrapped in one. */
class CaptureFailure(message: String, cause: Throwable?) : Exception(message, cause)
