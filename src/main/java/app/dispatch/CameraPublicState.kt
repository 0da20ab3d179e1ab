package app.dispatch

/**
 * The state of a camera as its observers see it. [code]: 1 pending open, 2 opening, 3 open,
 * 4 closing, 5 closed; [error] tells why, when the state came from a failure.
 */
data class CameraPublicState(val code: Int, val error: CameraError?)
