package launch

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Registers one activity-result contract with caller and hands each result to the callback set
 * before the launch. The callback is used once and then cleared; it is also cleared when owner is
 * destroyed, so a result arriving after that is dropped.
 */
class PermissionLauncher(
    owner: LifecycleOwner,
    contract: ActivityResultContract<*, *>,
    caller: ActivityResultCaller
) {
    var callback: Function1<Any?, Any?>? = null

    @Suppress("UNCHECKED_CAST")
    val resultLauncher: ActivityResultLauncher<Any?> =
        caller.registerForActivityResult(contract as ActivityResultContract<Any?, Any?>) { result ->
            val pending = callback
            callback = null
            pending?.invoke(result)
        }

    init {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    callback = null
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
