package o7

/**
 * The sending side of a call on a multiplexed connection: [j] is the called method, [q] is set
 * when the call goes out as a GET (its payload in the query string), [n] the stream's state.
 */
interface j_2 {
    val j: Method
    var q: Boolean
    val n: i

    /** A called method; [d] is its full name. */
    interface Method {
        val d: Any?
    }
}
