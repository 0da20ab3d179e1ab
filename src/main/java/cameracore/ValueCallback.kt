package cameracore

/** Receives a value once it is known, such as a camera state on the thread that asked for it. */
fun interface ValueCallback {
    fun onValue(value: Any?)
}
