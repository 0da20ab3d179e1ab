package app.dispatch

import android.content.Intent

/** Takes the broadcasts a registered receiver hands on. */
fun interface IntentDispatcher {
    fun dispatch(intent: Intent)
}
