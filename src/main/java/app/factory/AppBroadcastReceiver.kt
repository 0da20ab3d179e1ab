/*
 * Routes each broadcast to one of several owners, chosen by the integer mode fixed at
 * construction. onReceive switches on mode, casts owner to the type that branch expects, and hands
 * it the intent or a value read from it. The constructor arguments must agree with that cast, or
 * the first broadcast fails with a ClassCastException. Mode 6 goes with register, which listens
 * for connectivity changes; once its sync is ready it unregisters itself and clears owner. Modes 0
 * and 7 react only to the providers-changed action, and any mode outside 0 to 10 falls to the
 * registrar.
 */
package app.factory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import app.connectivity.ConnectivityHandler
import app.dispatch.IntentDispatcher
import app.dispatch2.TaskDispatcher
import app.handler.MainHandlerHolder
import app.intent.IntentParser
import app.key.ApiResult
import app.listeners.ListenerRegistry
import app.location4.LocationTracker
import app.location4.LocationTracker as LocationSource
import app.logging.Generator
import app.receiver.BroadcastRegistrar
import callbacks.ActivityCallbacks
import app.support.MessagingSync
import app.tasks.TaskExecutorHolder
import app.tasks.TaskHolder
import app.tasks.TaskRunnable
import app.tasks.TaskRunner
import app.tasks.TaskRunnerAction
import app.update.StateUpdateHandler
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.play.core.install.InstallState
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.launch
import media.MediaSource
import util.bridge.TaggedDispatcher

class AppBroadcastReceiver : BroadcastReceiver {

    /**
     * Leaves owner null, so mode 6's nullable cast makes broadcasts do nothing until an owner is
     * set.
     */
    constructor() : super() {
        this.mode = 6
    }

    /**
     * owner must match the type onReceive casts to for mode; for example, mode 3 needs a
     * TaskHolder and mode 10 a TaskRunner.
     */
    constructor(owner: Any?, mode: Int) : super() {
        this.mode = mode
        this.owner = owner
    }

    /** Mode 2: passes the code of a retrieved SMS to [callback]. */
    constructor(callback: ActivityCallbacks) : this(callback, 2)

    // selects which kind of broadcast this receiver handles
    val mode: Int
    /**
     * Mutable so that mode 6 can drop it after its one sync, while every other mode only reads it.
     */
    var owner: Any? = null

    /**
     * Requires owner to be a MessagingSync and registers on that sync's context; the mode 6 branch
     * undoes this registration.
     */
    fun register() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }

        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val messagingSync = this.owner as MessagingSync
        messagingSync.wrapper.context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (this.mode) {
            // Other actions are ignored, and the provider state is read and emitted later, inside
            // the owner's coroutine scope.
            0 -> if (intent?.action == "android.location.PROVIDERS_CHANGED") {
                val manager = this.owner as LocationSource
                launchProviderStateUpdate(manager)
            }
            1 -> {
                val registry = this.owner as ListenerRegistry
                val generator: Generator = registry.logger
                // A broadcast tagged with another package's name is only logged, and intent must
                // be non-null here.
                if (context.packageName != intent!!.getStringExtra("package.name")) {
                    generator.log(
                        "ListenerRegistryBroadcastReceiver received broadcast for third party app: %s",
                        intent.getStringExtra("package.name")
                    )
                } else {
                    generator.log("List of extras in received intent:")

                    // extras must be non-null; every key is logged before the install fields are
                    // read.
                    for (key in intent.extras!!.keySet()) {
                        generator.log(
                            "Key: %s; value: %s",
                            key,
                            intent.extras!!.get(key))
                    }

                    generator.log("List of extras in received intent needed by fromUpdateIntent:")
                    generator.log("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0))
                    generator.log("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0))
                    // Missing extras default to 0, so an intent without install.status yields a
                    // state with status 0 and error code 0.
                    val status = intent.getIntExtra("install.status", 0)
                    val totalBytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L)
                    val totalBytesToDownload = intent.getLongExtra("total.bytes.to.download", 0L)
                    val installErrorCode = intent.getIntExtra("error.code", 0)
                    val packageName = intent.getStringExtra("package.name")
                    val installState = InstallState.zza(status, totalBytesDownloaded,
                        totalBytesToDownload, installErrorCode, packageName)
                    generator.log("ListenerRegistryBroadcastReceiver.onReceive: %s", installState)
                    // Iterating over a HashSet copy while holding the lock means a listener that
                    // adds or removes listeners during its callback leaves the loop unaffected;
                    // every entry must be a StateUpdateHandler.
                    synchronized(registry) {
                        val iterator = HashSet(registry.listeners).iterator()

                        while (iterator.hasNext()) {
                            (iterator.next() as StateUpdateHandler).handleInstallState(installState)
                        }
                    }
                }
            }
            2 -> if (intent != null && "com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
                val extras = intent.extras
                val smsStatus = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
                // The message is read only when the status code is 0 (success); a missing or non-Status
                // extra skips it.
                if (smsStatus?.statusCode == 0) {
                    // Requires the message extra to be a String whenever the status is 0.
                    val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    (this.owner as ActivityCallbacks).fillActivationCode(message)
                }
            }
            3 -> {
                // The task runs later on the handler's looper, not inside onReceive.
                val handler = MainHandlerHolder.instance().handler
                val holder = this.owner as TaskHolder
                handler.post(TaskRunnable(holder, 1))
            }
            4 -> {
                val handler = this.owner as IntentDispatcher
                handler.dispatch(intent!!)
            }
            5 -> {
                val result = this.owner as ApiResult
                result.start()
            }
            6 -> {
                // The nullable cast lets a receiver with no owner, whether never given one or
                // already finished, ignore broadcasts.
                val messagingSync: MessagingSync? = this.owner as MessagingSync?
                if (messagingSync != null && messagingSync.isReady()) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    // Reading the token is the only sync step taken here; unregistering and
                    // clearing owner afterwards means it happens once.
                    FirebaseMessaging.getInstance().token
                    messagingSync.wrapper.context.unregisterReceiver(this)
                    this.owner = null
                }
            }
            7 -> if (intent?.action == "android.location.PROVIDERS_CHANGED") {
                val tracker = this.owner as LocationTracker
                // The state is read once, so the log line and the coroutine use the same snapshot.
                val state = tracker.getProviderState()
                tracker.logger.log("LocationProvider", "providersStateChanged gps=" + state.gps + " network=" + state.network)
                tracker.scope.launch {
                    tracker.onProvidersChanged(state)
                }
            }
            8 -> {
                val executorHolder = this.owner as TaskExecutorHolder
                executorHolder.executor.execute(TaskDispatcher(28, this, context))
            }
            // The sticky broadcast replayed at registration is skipped, so only later changes
            // reach the handler.
            9 -> if (!this.isInitialStickyBroadcast) {
                val handler = this.owner as ConnectivityHandler
                val configProvider = handler.media as MediaSource
                val dispatcher = handler.tagged as TaggedDispatcher
                val taskConfig = IntentParser.parse(context, intent, configProvider, dispatcher)
                handler.handle(taskConfig)
            }
            10 -> {
                val runner = this.owner as TaskRunner
                // Uses the executor shared on TaskRunner's companion, not one held by the owner.
                TaskRunner.executor.execute(TaskRunnerAction(runner, 2))
            }
            else -> {
                val registrar = this.owner as BroadcastRegistrar
                registrar.onReceive(intent)
            }
        }
    }
}
