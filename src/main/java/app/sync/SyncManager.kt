package app.sync

import app.camera.MotivationLists
import app.form.AppHelpers
import app.orders4.WorkRepository
import app.settings.AppSettings
import app.settings2.PresenterCoroutine
import app.text.CallbackRegistry
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SyncManager(val workRepository: WorkRepository) : CallbackRegistry() {

    var syncJob: Job? = null
    var pendingJob: Job? = null
    var cachedState: MotivationLists? = null
    var retryPending: Boolean = false

    val syncScope = CoroutineScope(AppHelpers.contextOf(Dispatchers.IO) + CoroutineExceptionHandler { _, _ -> })
    val listenerScope = MainScope()

    val syncIntervalMillis = TimeUnit.MINUTES.toMillis(20)
    /**
     * -1 means never, so the elapsed time is huge and neither time guard blocks the first request.
     */
    var lastSyncTime: Long = -1
    var lastAttemptTime: Long = -1

    /** The last synced motivation state, or null before the first sync. */
    val motivationState: MotivationLists?
        get() = cachedState

    /** Listeners are told when a sync starts and what it brought. */
    fun addListener(listener: Any) = addCallback(listener)

    fun removeListener(listener: Any) = removeCallback(listener)

    fun register(listener: Any) = addCallback(listener)

    fun unregister(listener: Any) = removeCallback(listener)

    fun requestSync(flags: Int): Boolean {
        // The bits work inverted: a clear bit 0 means force, and a clear bit 1 means immediate.
        val force = (flags and 1) == 0
        val immediate = (flags and 2) == 0
        val inProgress = syncJob?.isActive == true

        // Any pending job is cancelled on every call, even when this request is then rejected.
        pendingJob?.cancel()

        // Unless immediate, skip while a sync runs, within a minute of the last attempt or before registration
        val shouldAttempt =
                !immediate &&
                        (inProgress ||
                                System.currentTimeMillis() - lastAttemptTime <
                                TimeUnit.MINUTES.toMillis(1) ||
                                !AppSettings.getBoolean("IS_REGISTERED", false))

        // Unless immediate, skip while a cached state is still within the sync interval
        val shouldAttempt2 =
                System.currentTimeMillis() - lastSyncTime <= syncIntervalMillis &&
                        cachedState != null &&
                        !immediate

        if (shouldAttempt || shouldAttempt2) return false

        // The start notice goes to listeners on the main scope, separately from the IO sync job.
        listenerScope.launch { ListenerNotifier(0, this@SyncManager).dispatch() }

        // The attempt time is stamped before launching, so a call arriving while this sync starts
        // hits the one-minute guard.
        lastAttemptTime = System.currentTimeMillis()
        syncJob = syncScope.launch(block = PresenterCoroutine(this, force, null, 3) as suspend CoroutineScope.() -> Unit)
        return true
    }

    companion object {
        /** The same as [requestSync] on [manager]. */
        @JvmStatic
        fun requestSync(manager: SyncManager, flags: Int): Boolean = manager.requestSync(flags)
    }
}
