// Stand-in for Room's transaction context element (room-ktx keeps it internal): a coroutine
// context carries it only while it runs inside a Room transaction, under the key [t_2.a].
// app.lorrabex.support.b_2 (RoomFlowBuilder.kt) checks for it; nothing in the app opens such a
// transaction, so the key is never found there.
package app.lorrabex.support

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class t_2 : AbstractCoroutineContextElement(a) {
    companion object a : CoroutineContext.Key<t_2>
}
