/*
 * Pairs a host with a port and prints them as host:port.
 */
package app.tcp

class HostPort(val host: String, val port: Int) {
    override fun toString(): String {
        return "$host:$port"
    }
}
