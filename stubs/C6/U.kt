// Stand-in for Firebase Sessions' service connection (the library keeps it private in its
// lifecycle client): hands the bound service's messenger to [client], which then sends what it
// queued. C6.l_2 kind 0 binds the sessions service with it.
package C6

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import android.util.Log

class U(private val client: Y2.i) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(Y2.i.TAG, "Connected to SessionLifecycleService. Queue size ${client.state.queuedMessages.size}")
        client.onConnected(Messenger(service))
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(Y2.i.TAG, "Disconnected from SessionLifecycleService")
        client.state.service = null
    }
}
