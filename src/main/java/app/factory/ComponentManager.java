package app.factory;

import android.content.Context;

import app.dispatch.DispatcherHolder;

/**
 * What ComponentInvoker builds from: the factory of the two location components, the context they
 * are built with, and the dispatcher the provider-change collector runs on.
 */
public final class ComponentManager {
    public final ComponentFactory factory;
    public final Context context;
    public final DispatcherHolder dispatcher;

    public ComponentManager(ComponentFactory factory, Context context, DispatcherHolder dispatcher) {
        this.factory = factory;
        this.context = context;
        this.dispatcher = dispatcher;
    }
}
