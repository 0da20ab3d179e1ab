package remote

/** A push that carries only data, such as a command for the app. */
class PushData(@JvmField val data: Map<String, String>) : PushMessage() {
    override fun toString(): String = "PushData$data"
}
