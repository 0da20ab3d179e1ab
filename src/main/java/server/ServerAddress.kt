package server

/**
 * One API server: its host, the TCP port ([priority]), the HTTP port, a weight for choosing
 * between servers, and whether it was added at run time rather than built in.
 */
class ServerAddress(
    val host: String,
    val priority: Int,
    val port: Int,
    val weight: Int,
    val added: Boolean
) {
    /** Failed attempts since the server last answered. */
    var ping: Int = 0

    /** Set when the server did not answer; cleared when it answers again. */
    var blocked: Boolean = false

    var isBlocked: Boolean
        get() = blocked
        @JvmName("markBlocked")
        set(value) {
            blocked = value
        }

    var pingResponseTime: Int
        get() = ping
        set(value) {
            ping = value
        }

    /** A copy with both ports moved by [offset]; state flags are not copied. */
    fun shifted(offset: Int): ServerAddress =
        ServerAddress(host, priority + offset, port + offset, weight, added)

    override fun equals(other: Any?): Boolean =
        other is ServerAddress && other.host == host && other.port == port && other.priority == priority

    override fun hashCode(): Int = (host.hashCode() * 31 + port) * 31 + priority

    override fun toString(): String = "$host:$port:$priority"
}
