package events

import app.background.BackgroundCollector
import app.coroutines.CoroutineCollector
import app.coroutines.PresenterCoroutine
import app.form.AppHelpers
import app.scope.AppDispatchers
import app.coroutines.CoroutineLauncher
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import flow.FlowLauncher

object EventBus {
    val busScope = ScopeFactory.create(
        AppHelpers.baseContext(IoDispatcher.instance) + ChoiceField(
            AppDispatchers.main
        )
    )

    val scope = FlowLauncher.create()


    fun filterByTag(classifier: String): CoroutineCollector {
        return CoroutineCollector(CoroutineCollector(scope, OrderEvent::class, 4), classifier, 1)
    }

    fun events(): BackgroundCollector {
        return BackgroundCollector(CoroutineCollector(scope, ClientEvent::class, 4), 1)
    }

    fun post(event: BaseEvent) {
        // Returns without waiting for delivery, which runs later in busScope.
        CoroutineLauncher.launch(busScope, block = PresenterCoroutine(event, null, 6))
    }

    fun publish(event: BaseEvent) = post(event)

    fun postToBus(event: BaseEvent) = post(event)

    /** The order events posted under [tag]. */
    fun events2(tag: String) = filterByTag(tag)
}
