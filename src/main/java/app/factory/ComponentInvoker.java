/*
 * Function0 whose action code picks what invoke builds from its ComponentManager. Code 0 asks the
 * manager's factory for the main component and 1 asks it for the secondary one, both using the
 * manager's context.
 */
package app.factory;

import android.content.Context;

import app.coroutines.CoroutineCollector;
import app.dispatch.DispatcherHolder;
import kotlinx.coroutines.flow.MutableSharedFlow;

import flow.FlowLauncher;

import kotlin.jvm.functions.Function0;

public final class ComponentInvoker implements Function0 {
    public final int action;
    public final ComponentManager owner;

    public ComponentInvoker(ComponentManager owner, int action) {
        super();
        this.action = action;
        this.owner = owner;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch(this.action) {
            case 0: {
                ComponentManager owner = this.owner;
                return owner.factory.createMainComponent(owner.context);
            }
            case 1: {
                ComponentManager owner = this.owner;
                return owner.factory.createSecondaryComponent(owner.context);
            }
            default: {
                // Any other code creates a shared flow, launches a collector over its subscription
                // count on the manager's dispatcher, and then returns the flow. The collector is
                // therefore already started when the caller receives it.
                ComponentManager owner = this.owner;
                MutableSharedFlow queue = FlowLauncher.create();
                FlowLauncher.launch(new CoroutineCollector(queue.getSubscriptionCount(), new ProviderReceiverLambda(owner, null, 0), 5), owner.dispatcher);
                return queue;
            }
        }
    }
}
