package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.common.lifecycle.AppLifecycleState

/**
 * Наблюдатель за жизненным циклом приложения, который определяет,
 * находится ли приложение в фоновом режиме.
 *
 * Класс реализует интерфейс [Application.ActivityLifecycleCallbacks]
 * и использует задержку (1 сек.) перед переходом в фоновый режим.
 */
class AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    /** Handler для отложенных операций */
    private val handler = Handler(Looper.getMainLooper())

    /** Runnable для обработки ухода приложения в фон */
    private val stopRunnable = Runnable { updateState(AppLifecycleState.BACKGROUND) }

    /** Счётчик запущенных активити */
    private val startedCount = AtomicInteger(0)

    /** Текущая задача смены состояния и корутинный скоуп для неё */
    private var job: Job? = null
    /**
     * Subscribers run on an IO thread from this scope. SupervisorJob keeps one failed launch from
     * cancelling the collector started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
        // Ошибки фоновых задач не должны ронять приложение
    })

    /** Список подписчиков, получающих обновления */
    val callbacks = CopyOnWriteArraySet<(AppLifecycleState) -> Unit>()

    /** Текущее состояние приложения */
    val state = MutableStateFlow(AppLifecycleState.BACKGROUND)

    /**
     * StateFlow skips equal values, so subscribers only hear real changes. The initial BACKGROUND
     * reaches only callbacks registered before collection starts.
     */
    init {
        state.asStateFlow()
            .onEach { value -> callbacks.forEach { it(value) } }
            .launchIn(scope)
    }

    /**
     * Обновляет состояние приложения, если оно изменилось.
     *
     * @param updateState Новое состояние приложения.
     */
    fun updateState(updateState: AppLifecycleState) {
        if (state.value != updateState || job?.isActive == true) {
            // Cancelling the previous launch drops a write that has not run yet, so the latest
            // requested state wins.
            job?.cancel()
            job = scope.launch { state.value = updateState }
        }
    }

    /** The state read-only, for subscribers that collect it. */
    val stateFlow get() = state.asStateFlow()

    /** Publishes [event] as the app's state; the name the lifecycle runnables call. */
    fun dispatch(event: AppLifecycleState) = updateState(event)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // A start within the 1000 ms window cancels the pending switch to background, so moving
        // between activities never reports BACKGROUND.
        handler.removeCallbacks(stopRunnable)
        if (startedCount.incrementAndGet() > 0) {
            updateState(AppLifecycleState.FOREGROUND)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount.decrementAndGet() == 0) {
            // Background is reported only after 1 s with no started activity.
            handler.postDelayed(stopRunnable, 1000L)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
