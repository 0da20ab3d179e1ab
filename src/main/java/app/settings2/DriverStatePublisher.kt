package app.settings2

import app.coroutine.FeatureStateTask
import app.util.CoroutineContexts
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * DriverStatePublisher — публикация состояния [FeatureState] через stateFlow.
 */
object DriverStatePublisher {

    /** Скоуп публикации — IO + exception-handler. */
    private val scope: CoroutineScope = CoroutineScope(
        CoroutineContexts.wrap(Dispatchers.IO.limitedParallelism(1)).plus(CoroutineExceptionHandler { _, _ -> })
    )

    /** Текущее состояние. */
    val stateFlow = MutableStateFlow(FeatureState.DISABLED)

    /**
     * Опубликовать состояние.
     * Запускается в IO-скоупе — функция может вызываться из любого контекста.
     */
    fun publishState(state: FeatureState) {
        // Returns before the state is applied. Calls run one at a time on a single-parallelism IO view,
        // in the order they were made. Failures are swallowed by the empty
        // handler, and stateFlow starts as DISABLED.
        scope.launch(
            block = FeatureStateTask(state)
        )
    }
}
