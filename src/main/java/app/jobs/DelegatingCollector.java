/*
 * Lets a flow be collected into a channel: each emitted value is sent into the producer channel
 * given at construction.
 */
package app.jobs;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DelegatingCollector implements FlowCollector {

    public final SendChannel delegate;

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = this.delegate.send(value, continuation);
        // send suspends while the channel cannot take the value yet. The marker is passed up so
        // emit suspends as well; otherwise Unit is returned.
        return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ?
                result :
                Unit.INSTANCE);
    }

    public DelegatingCollector(ProducerScope channel) {
        this.delegate = channel;
    }
}
