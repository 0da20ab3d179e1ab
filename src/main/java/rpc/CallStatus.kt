package rpc

/** The outcome of a remote call: its status code (0 is OK) and the server's description. */
class CallStatus(val code: Int, val description: String?) {
    val isOk: Boolean
        get() = code == 0

    override fun toString(): String = "CallStatus(code=$code, description=$description)"
}
