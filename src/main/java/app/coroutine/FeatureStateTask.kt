package app.coroutine

import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import kotlinx.coroutines.CoroutineScope

/** Sets the published driver feature state to [state]. */
class FeatureStateTask(
    private val state: FeatureState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        DriverStatePublisher.stateFlow.emit(state)
    }
}
