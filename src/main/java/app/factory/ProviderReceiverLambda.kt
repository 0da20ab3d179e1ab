package app.factory

import androidx.core.content.ContextCompat
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.launch

/**
 * Registers the provider change receiver while there are subscribers and
 * unregisters it once none are left.
 */
fun onSubscriberCountChanged(owner: LocationSource, count: Int) {
    val receiver = owner.receiver
    val context = owner.context
    if (count > 0) {
        // The flag keeps repeated positive counts from registering the receiver twice.
        if (!owner.registered) {
            owner.registered = true
            val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
            filter.addAction("android.intent.action.PROVIDER_CHANGED")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }
        // Runs on every positive count, even when already registered, so each new subscriber
        // receives the current provider state.
        launchProviderStateUpdate(owner)
    } else {
        owner.registered = false
        context.unregisterReceiver(receiver)
    }
}

/** Publishes the current provider state to the owner's flow. */
fun launchProviderStateUpdate(owner: LocationSource) {
    owner.scope.launch {
        owner.flow.emit(owner.providerEnabled())
    }
}
