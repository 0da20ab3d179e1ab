// Stand-in for RxJava's after-success observer (internal to its doAfterSuccess operator), that
// DelegatingTask kind 1 subscribes with: passes each value on, then shows it to the source's hook.
package app.camera;

import callbacks.SuccessHook;
import errors.Failures;
import functions.ValueConsumer;

import app.reactive.ResultObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class TaggedRelay implements ResultObserver<Object> {
    /** The role this relay was made for; DelegatingTask makes kind 10, the after-success hook. */
    public final int kind;
    public final SuccessHook hook;
    public final ResultObserver<Object> downstream;

    /** Same slot order as CountViewHolder's four-argument form: the hook, then the observer. */
    @SuppressWarnings("unchecked")
    public TaggedRelay(int kind, SuccessHook hook, ResultObserver<?> downstream, boolean flag) {
        this.kind = kind;
        this.hook = hook;
        this.downstream = (ResultObserver<Object>) downstream;
    }

    @Override
    public void onSubscribe(Disposable disposal) {
        downstream.onSubscribe(disposal);
    }

    /**
     * The observer has the value before the hook runs, so a throwing hook can no longer fail it:
     * its error goes to RxJava's global error handler.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object value) {
        downstream.onSuccess(value);
        try {
            ((ValueConsumer<Object>) hook.getConsumer()).accept(value);
        } catch (Throwable th) {
            Failures.throwIfFatal(th);
            RxJavaPlugins.onError(th);
        }
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }
}
