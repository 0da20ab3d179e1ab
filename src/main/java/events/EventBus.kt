package events

import app.coroutines.PresenterCoroutine
import app.form.AppHelpers
import app.scope.AppDispatchers
import app.coroutines.CoroutineLauncher
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import flow.FlowLauncher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

object EventBus {
    val busScope = ScopeFactory.create(
        AppHelpers.baseContext(IoDispatcher.instance)
    )

    val scope = FlowLauncher.create()


    /** The order events, less those that [classifier] published itself; a null one passes all. */
    fun filterByTag(classifier: String?): Flow<OrderEvent> {
        return scope.filterIsInstance<OrderEvent>().filter { classifier == null || it.publisherTag != classifier }
    }

    fun events(): Flow<ClientEvent> {
        return scope.filterIsInstance<ClientEvent>()
    }

    /** The order events for the publisher [tag], as [filterByTag]. */
    fun events(tag: String) = filterByTag(tag)

    fun post(event: BaseEvent) {
        // Returns without waiting for delivery, which runs later in busScope.
        CoroutineLauncher.launch(busScope, block = PresenterCoroutine(event, null, 6))
    }

    fun publish(event: BaseEvent) = post(event)

    fun postToBus(event: BaseEvent) = post(event)

    /** The order events posted under [tag]. */
    fun events2(tag: String) = filterByTag(tag)
}
