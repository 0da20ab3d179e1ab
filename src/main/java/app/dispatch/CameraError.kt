package app.dispatch

/** Why a camera is in its state: an error [code] and the failure behind it, if any. */
data class CameraError(val code: Int, val cause: Throwable?)
