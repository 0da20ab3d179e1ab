package app.intents

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** Builds the broadcast PendingIntents used by notification actions. */
object PendingIntentFactory {

    /**
     * A broadcast PendingIntent that replaces the extras of an existing one with the same request
     * code. From API 31 a mutability flag is mandatory, so FLAG_IMMUTABLE is added there.
     */
    @JvmStatic
    fun createBroadcastPendingIntent(context: Context, intent: Intent, requestCode: Int): PendingIntent {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }
}
