/*
 * Keeps at most one live broadcast receiver per instance. register drops the previous receiver,
 * creates a new one given this object, and registers it with a visibility flag on newer Android
 * versions. Subclasses handle intents in onReceive.
 */
package app.receiver

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import app.compat.ReceiverCompat
import app.factory.AppBroadcastReceiver

abstract class BroadcastRegistrar(exported: Boolean) {
    @JvmField
    val exported: Boolean = exported
    @JvmField
    var receiver: AppBroadcastReceiver? = null

    /**
     * Registers a new receiver for the filter, dropping any previous one first
     */
    fun register(context: ContextWrapper, filter: IntentFilter) {
        unregister(context)
        try {
            val newReceiver = AppBroadcastReceiver(this, 11)
            // Stored before registration so a later unregister can reach it. Failures in
            // registering are swallowed, leaving the field set.
            receiver = newReceiver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ReceiverCompat.registerReceiver(
                    context,
                    newReceiver,
                    filter,
                    // visibility flag chosen by exported
                    if (exported) 2 else 4,
                )
            } else {
                context.registerReceiver(newReceiver, filter)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Unregister broadcast receiver
     */
    fun unregister(context: Context) {
        try {
            receiver?.let {
                context.unregisterReceiver(it)
                // Cleared only after a successful unregister, so if unregisterReceiver throws, the
                // reference is kept.
                receiver = null
            }
        } catch (e: Exception) {
        }
    }

    abstract fun onReceive(intent: Intent?)
}
