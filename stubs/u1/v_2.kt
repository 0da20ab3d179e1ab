// Stand-in for Room's table observer of a query flow (room-ktx builds it as an anonymous class
// inside its flow builder): watches [tables] and signals [channel] on every invalidation, so the
// flow runs its query again. Used by app.lorrabex.support.b_2 (RoomFlowBuilder.kt).
package u1

import androidx.room.InvalidationTracker
import kotlinx.coroutines.channels.SendChannel

class v_2(tables: Array<String>, private val channel: SendChannel<Unit>) : InvalidationTracker.Observer(tables) {

    /** A signal already waiting is enough: the channel is conflated, so extra ones are dropped. */
    override fun onInvalidated(tables: Set<String>) {
        channel.trySend(Unit)
    }
}
