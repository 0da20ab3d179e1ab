package app.intent

import android.content.Context
import android.content.Intent
import media.MediaSource
import util.bridge.TaggedDispatcher

/** Turns a connectivity change broadcast into the state its handler takes. */
object IntentParser {
    @JvmStatic
    fun parse(context: Context, intent: Intent?, source: MediaSource, dispatcher: TaggedDispatcher): Any? =
        source.read(context, intent, dispatcher)
}
