package app.client

/** Receives result and diagnostic codes, with their data, and the end of a session. */
interface ClientListener {

    fun onEvent(resultCode: Int, data: Any?)

    fun onDismiss()
}
