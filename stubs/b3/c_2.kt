// Stand-in for the query loop of Room's query flow (room-ktx keeps it inside its flow builder):
// registers [observer] with [database], runs [query] once for each signal on [signals] and sends
// each result to [results], and removes the observer when the loop ends or is cancelled. Launched
// by app.lorrabex.support.b_2 (RoomFlowBuilder.kt) on the database's query dispatcher.
package b3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class c_2(
    private val database: RoomDatabase,
    private val observer: InvalidationTracker.Observer,
    private val signals: ReceiveChannel<Unit>,
    private val query: Callable<*>,
    private val results: SendChannel<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        database.invalidationTracker.addObserver(observer)
        try {
            for (signal in signals) {
                results.send(query.call())
            }
        } finally {
            database.invalidationTracker.removeObserver(observer)
        }
    }
}
