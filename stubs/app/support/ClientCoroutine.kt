// Stand-in for Firebase Messaging's request to its in-app service (internal in the library): the
// intent handed to the service and the task completed once the service has handled it.
package app.support

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class ClientCoroutine(@JvmField val intent: Intent) {
    @JvmField
    val resultSource = TaskCompletionSource<Void?>()
}
