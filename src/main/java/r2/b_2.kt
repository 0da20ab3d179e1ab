package r2

import android.net.Uri

/**
 * A shrunk holder handed to MultiSuspendLambda kind 2 as its receiver: [a] takes the URI that
 * kind passes on. Only the members that caller uses are named here.
 */
interface b_2 {
    val a: UriTarget

    /** Takes one URI ([d]). */
    fun interface UriTarget {
        fun d(uri: Uri)
    }
}
