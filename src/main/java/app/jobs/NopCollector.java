/*
 * A shared FlowCollector that drops every value and returns Unit at once, never suspending.
 */
package app.jobs;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NopCollector implements FlowCollector {

    public static final NopCollector INSTANCE = new NopCollector();

    @Override
    public Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
