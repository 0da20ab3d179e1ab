/*
 * Starts SMS retrieval through Play services and keeps a broadcast receiver built from the
 * activity callbacks. It is a lifecycle observer, but every lifecycle method is empty, so
 * retrieval begins only when `startSmsRetriever2` is called. On success it runs an
 * `ActionDispatcher` bound to this observer.
 */
package sms

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callbacks.ActivityCallbacks
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.dispatch.CallbackAdapter
import app.factory.AppBroadcastReceiver
import app.form.ActionDispatcher

class SmsRetrieverObserver(
    val context: Context,
    callback: ActivityCallbacks,
) : DefaultLifecycleObserver {

    /**
     * The retriever client is made once from the context given to the constructor.
     */
    private val client = SmsRetriever.getClient(context)
    val callbackWrapper = AppBroadcastReceiver(callback)

    /**
     * Starts SMS retrieval; once it has started, [callbackWrapper] is registered for the retrieved SMS.
     */
    fun startSmsRetriever2() {
        // Only a success listener is attached, so a failed start triggers nothing here.
        client.startSmsRetriever().addOnSuccessListener(
            CallbackAdapter<Void>(ActionDispatcher(this, 18), 0)
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
