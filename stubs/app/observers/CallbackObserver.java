// Stand-in for RxJava's event-callback observer (internal to its doOnEvent operator), that
// DelegatingTask subscribes with: shows each value or error to a BiConsumer, then passes it on.
package app.observers;

import app.reactive.ResultObserver;

import errors.Failures;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.BiConsumer;

public final class CallbackObserver implements ResultObserver<Object> {
    /** The role this observer was made for; DelegatingTask makes kind 3, the event callback. */
    public final int kind;
    public final ResultObserver<Object> downstream;
    public final BiConsumer<Object, Throwable> listener;

    @SuppressWarnings("unchecked")
    public CallbackObserver(int kind, ResultObserver<?> downstream, BiConsumer<Object, Throwable> listener) {
        this.kind = kind;
        this.downstream = (ResultObserver<Object>) downstream;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable disposal) {
        downstream.onSubscribe(disposal);
    }

    /** A listener that throws turns the value into that error downstream. */
    @Override
    public void onSuccess(Object value) {
        try {
            listener.accept(value, null);
        } catch (Throwable th) {
            Failures.throwIfFatal(th);
            downstream.onError(th);
            return;
        }
        downstream.onSuccess(value);
    }

    /** A listener that throws joins its error to the original one. */
    @Override
    public void onError(Throwable error) {
        try {
            listener.accept(null, error);
        } catch (Throwable th) {
            Failures.throwIfFatal(th);
            error = new CompositeException(error, th);
        }
        downstream.onError(error);
    }
}
