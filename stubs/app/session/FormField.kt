// Stand-in for the Firebase Sessions registry's subscriber lookup as a state machine that takes
// its continuation by hand (the library keeps FirebaseSessionsDependencies' lookup internal): the
// first call starts the library's lookup with app.session.ResolveContinuation as its completion,
// and the resumed call hands back the map the lookup produced. Own code, written from its caller
// app.session.ResolveContinuation.
package app.session

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import sessiondeps.SessionDependencies

object FormField {
    /** The registered subscribers by name, or the suspension marker while the lookup waits. */
    internal fun resolve(continuation: ResolveContinuation): Any? {
        if (continuation.label and Int.MIN_VALUE != 0) {
            // Resumed: the lookup finished and its outcome was stored in the continuation.
            continuation.label = continuation.label and Int.MIN_VALUE.inv()
            @Suppress("UNCHECKED_CAST")
            return (continuation.result as Result<Any?>).getOrThrow()
        }
        return suspend { SessionDependencies.getRegisteredSubscribers() }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
