package app.firebase.tasks;

import io.reactivex.internal.disposables.EmptyDisposable;
import app.reactive.ReactiveSingle;
import app.reactive.ResultObserver;

/**
 * Emits false synchronously on subscribe, always calling onSubscribe before onSuccess.
 */
public final class ConstantFalseTask extends ReactiveSingle {
    @Override
    public final void subscribeActual(ResultObserver o) {
        o.onSubscribe(EmptyDisposable.INSTANCE);
        o.onSuccess(Boolean.valueOf(false));
    }
}
