// Stand-in for Firebase Sessions' lifecycle client (the library keeps these members private): the
// messenger of the bound sessions service and the queue of lifecycle messages that wait for it.
// Written from its caller app.background.BackgroundCoroutine (kind 2 sends the latest foreground
// and background messages, and queues what can't be sent).
package service

import android.os.Message
import android.os.Messenger
import android.util.Log
import java.util.concurrent.LinkedBlockingDeque

class SessionLifecycleClient {

    /** The bound service's messenger; null while no service is bound. */
    var service: Messenger? = null

    /** Messages kept for the service, oldest first; at most [MAX_QUEUED_MESSAGES]. */
    val queuedMessages = LinkedBlockingDeque<Message>(MAX_QUEUED_MESSAGES)

    /** Keeps [msg] for later; a full queue drops it. */
    fun queueMessage(msg: Message) {
        if (queuedMessages.offer(msg)) {
            Log.d(TAG, "Queued message ${msg.what}. Queue size ${queuedMessages.size}")
        } else {
            Log.d(TAG, "Failed to enqueue message ${msg.what}. Dropping.")
        }
    }

    /** The newest of [messages] whose code is [msgCode], or null when there is none. */
    fun getLatestByCode(messages: List<Message>, msgCode: Int): Message? =
        messages.filter { it.what == msgCode }.maxByOrNull { it.getWhen() }

    companion object {
        const val TAG = "SessionLifecycleClient"
        const val MAX_QUEUED_MESSAGES = 20
    }
}
