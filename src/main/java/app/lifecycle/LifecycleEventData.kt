package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.tasks2.SwitchRunnable
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tgf.core.common.lifecycle.AppLifecycleState

/**
 * Tells whether the app is in front of the user. Registered for the activity callbacks, it
 * reports FOREGROUND as soon as an activity starts and BACKGROUND once no activity has been
 * started for a second, so moving between activities never reports BACKGROUND.
 */
class LifecycleEventData : Application.ActivityLifecycleCallbacks {

    private val handler = Handler(Looper.getMainLooper())

    /** Posted when the last activity stops; it dispatches BACKGROUND. */
    private val toBackground = SwitchRunnable(this, 7)

    private val startedCount = AtomicInteger(0)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    val state = MutableStateFlow(AppLifecycleState.BACKGROUND)

    val stateFlow: StateFlow<AppLifecycleState> get() = state

    fun dispatch(event: AppLifecycleState) {
        scope.launch { state.emit(event) }
    }

    override fun onActivityStarted(activity: Activity) {
        handler.removeCallbacks(toBackground)
        if (startedCount.incrementAndGet() > 0) {
            dispatch(AppLifecycleState.FOREGROUND)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount.decrementAndGet() == 0) {
            handler.postDelayed(toBackground, 1000L)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
