// Stand-in for the receiver of a keyed list that a posted delivery hands on (a shrunk class in the
// original build).
package listeners

fun interface ListenerHost {
    fun deliver(key: String, items: List<*>)
}
