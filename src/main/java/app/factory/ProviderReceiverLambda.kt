package app.factory

import androidx.core.content.ContextCompat
import android.content.IntentFilter
import android.os.Build
import app.location4.LocationTracker as LocationSource
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Registers the provider change receiver while there are subscribers and
 * unregisters it once none are left.
 */
fun onSubscriberCountChanged(owner: LocationSource, count: Int) {
    val receiver = owner.providersReceiver
    val context = owner.context
    if (count > 0) {
        // The flag keeps repeated positive counts from registering the receiver twice.
        if (!owner.receiverRegistered) {
            owner.receiverRegistered = true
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
        if (owner.receiverRegistered) {
            owner.receiverRegistered = false
            context.unregisterReceiver(receiver)
        }
    }
}

/** Publishes the current provider state to the owner's flow. */
fun launchProviderStateUpdate(owner: LocationSource) {
    owner.scope.launch {
        owner.stateFlow.emit(owner.getProviderState())
    }
}

/**
 * The collector of a location owner's subscriber counts: each count goes to
 * [onSubscriberCountChanged] for [owner], which must be the LocationTracker. [kind] 0 is the only
 * job; [completion] is kept as the callers hand it in.
 */
class ProviderReceiverLambda(
    @JvmField val owner: Any?,
    @JvmField val completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : suspend (Any?) -> Any? {
    override suspend fun invoke(count: Any?): Any? {
        onSubscriberCountChanged(owner as LocationSource, (count as Number).toInt())
        return Unit
    }
}
