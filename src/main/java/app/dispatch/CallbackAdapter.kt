package app.dispatch

import android.util.Log
import app.coroutine2.RemoteConfigSync
import app.util4.Toaster
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity

/**
 * Hands a task's outcome to [target]; [kind] says what the target is:
 * - 10: a [RemoteConfigSync] whose fetch finished: the outcome is logged and published in its
 *   syncState;
 * - 24: a [DriverProfileActivity] whose scanner module install failed: its loading dialog closes
 *   and the error shows;
 * - 30: a phone number hint request that failed: the failure is only logged, and no hint shows;
 * - any other kind: a callback taking the result (a success, an item, a value to transform).
 */
class CallbackAdapter<T>(private val target: Any?, private val kind: Int) :
    OnSuccessListener<T>, OnFailureListener, OnCompleteListener<T>, (T) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: T): Any? = (target as (Any?) -> Any?).invoke(result)

    override fun onSuccess(result: T) {
        invoke(result)
    }

    /** An item of a stream. */
    fun accept(item: T) {
        invoke(item)
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            24 -> {
                val activity = target as DriverProfileActivity
                activity.messageDialog?.dismiss()
                Toaster.showError(activity, e.message ?: e.toString())
            }
            30 -> Log.d("IdentityPhoneNumber", "Phone Number Hint failed", e)
            else -> (target as (Any?) -> Any?).invoke(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<T>) {
        when (kind) {
            10 -> {
                val sync = target as RemoteConfigSync
                val ok = task.isSuccessful
                sync.logger.log("PultFirebaseRemoteConfig", if (ok) "Sync done" else "Sync failed " + task.exception)
                sync.syncState.value = ok
            }
            else -> (target as (Any?) -> Any?).invoke(task)
        }
    }
}
