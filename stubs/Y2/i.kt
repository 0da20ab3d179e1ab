// Stand-in for Firebase Sessions' lifecycle client (SessionLifecycleClient; the library keeps its
// connection and sending private): the connection C6.l_2 kind 0 binds the sessions service with, and
// the lifecycle events sent to that service, queued while it is not bound.
package Y2

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import kotlin.coroutines.CoroutineContext
import service.SessionLifecycleClient

class i(private val backgroundContext: CoroutineContext) {

    /** The bound service's messenger and the messages waiting for it. */
    @JvmField
    val state = SessionLifecycleClient()

    /** The connection to bind the sessions service with. */
    @JvmField
    val e = C6.U(this)

    /** Sends the lifecycle event [msgCode] (1 foregrounded, 2 backgrounded), or queues it while no service is bound. */
    fun r(msgCode: Int) {
        val msg = Message.obtain(null, msgCode, 0, 0)
        val service = state.service
        if (service == null) {
            state.queueMessage(msg)
            return
        }
        send(service, msg)
    }

    /** Takes the bound service's messenger and sends it the newest queued foreground and background events. */
    fun onConnected(service: Messenger) {
        state.service = service
        val queued = ArrayList<Message>()
        state.queuedMessages.drainTo(queued)
        listOfNotNull(state.getLatestByCode(queued, 2), state.getLatestByCode(queued, 1))
            .sortedBy { it.getWhen() }
            .forEach { send(service, it) }
    }

    private fun send(service: Messenger, msg: Message) {
        try {
            Log.d(TAG, "Sending lifecycle ${msg.what} to service")
            service.send(msg)
        } catch (ex: RemoteException) {
            Log.w(TAG, "Unable to deliver message: ${msg.what}", ex)
            state.queueMessage(msg)
        }
    }

    companion object {
        const val TAG = "SessionLifecycleClient"
    }
}
