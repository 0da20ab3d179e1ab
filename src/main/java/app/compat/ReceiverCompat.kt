package app.compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers broadcast receivers with an explicit visibility flag: 2 (exported) or 4 (not
 * exported), as ContextCompat expects.
 */
object ReceiverCompat {

    @JvmStatic
    fun registerReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        flags: Int
    ): Intent? = ContextCompat.registerReceiver(context, receiver, filter, flags)

    @JvmStatic
    fun register(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        flags: Int
    ): Intent? = registerReceiver(context, receiver, filter, flags)
}
