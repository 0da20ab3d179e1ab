package app.firebase.tasks;


import app.observers.CallbackObserver;

import app.sources.SourceSingle;

import app.camera.CountViewHolder;
import callbacks.SuccessHook;
import functions.ValueConsumer;
import app.camera.TaggedRelay;

import app.reactive.ReactiveSingle;
import app.reactive.ResultObserver;
import io.reactivex.functions.BiConsumer;

/**
 * Wraps delegate and picks the observer adapter by kind. Only kind 0 requires delegate to be a
 * SourceSingle; otherwise the cast fails.
 */
public final class DelegatingTask extends ReactiveSingle implements SuccessHook {
    public final int kind;
    public final ReactiveSingle delegate;
    public final Object listener;

    public DelegatingTask(ReactiveSingle reactiveSingle, Object obj, int i) {
        this.kind = i;
        this.delegate = reactiveSingle;
        this.listener = obj;
    }

    /** For kind 0, listener is the consumer that sees each value before the observer does. */
    @Override
    public final ValueConsumer<?> getConsumer() {
        return (ValueConsumer<?>) this.listener;
    }

    @Override
    public final void subscribeActual(ResultObserver resultObserver) {
        switch (this.kind) {
            case 0:
                ((SourceSingle) this.delegate).subscribe(new CountViewHolder(10, this, resultObserver, false));
                return;
            case 1:
                this.delegate.subscribe(new TaggedRelay(10, this, resultObserver, false));
                return;
            default:
                // Any kind other than 0 or 1 needs listener to be a BiConsumer. Kinds 0 and 1
                // pass this task itself instead.
                this.delegate.subscribe(new CallbackObserver(3, resultObserver, (BiConsumer<Object, Throwable>) this.listener));
        }
    }
}
