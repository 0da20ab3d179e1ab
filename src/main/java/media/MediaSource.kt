package media

import android.content.Context
import android.content.Intent
import util.bridge.TaggedDispatcher

/** Reads the state a [app.connectivity.ConnectivityHandler] needs from a change broadcast. */
interface MediaSource {
    fun read(context: Context, intent: Intent?, dispatcher: TaggedDispatcher): Any?
}
