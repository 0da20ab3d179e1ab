// Stand-in for WorkManager 2.10's Constraints as C6.l_2 (kind 14) reads it: the served
// work-runtime 2.9.1 Constraints has no network request, so this holds it.
package P2

import android.net.NetworkRequest

/** The constraints of one work item; [a] gives the network request it needs, or null for none. */
class f_2(private val requiredNetworkRequest: NetworkRequest?) {
    fun a(): NetworkRequest? = requiredNetworkRequest
}
