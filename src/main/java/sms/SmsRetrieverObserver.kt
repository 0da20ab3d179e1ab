package sms

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callbacks.ActivityCallbacks
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.dispatch.CallbackAdapter
import app.factory.AppBroadcastReceiver

/**
 * Lifecycle observer holding an SMS Retriever client for the given context. Every lifecycle
 * callback is empty, so registering it starts nothing by itself.
 */
class SmsRetrieverObserver(
    val context: Context,
    callback: ActivityCallbacks,
) : DefaultLifecycleObserver {

    private val client = SmsRetriever.getClient(context)
    val callbackWrapper = AppBroadcastReceiver(callback)

    /**
     * Starts SMS retrieval; when starting fails, this same function runs again.
     */
    fun startSmsRetriever2() {
        client.startSmsRetriever().addOnFailureListener(
            CallbackAdapter<Void>({ _: Any? -> startSmsRetriever2() }, 0)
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
