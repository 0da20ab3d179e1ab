// Stand-in for DataStore's internal single-consumer actor (androidx.datastore keeps SimpleActor
// internal): messages wait in [messageQueue], [remainingMessages] counts those not yet consumed,
// and each is handed to [consumeMessage] in [scope], one at a time, in arrival order. The
// consuming loop is app.background.BackgroundCoroutine kind 19.
package messaging

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class MessageActor(
    val scope: CoroutineScope,
    private val consume: suspend (Any?) -> Unit,
) {
    val messageQueue = Channel<Any?>(Channel.UNLIMITED)

    val remainingMessages = AtomicInteger(0)

    /** Handles one message taken from [messageQueue]. */
    suspend fun consumeMessage(message: Any?) = consume(message)
}
