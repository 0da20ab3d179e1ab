/*
 * Subscriber that hands each item to a CallbackAdapter and uses default callbacks for errors,
 * completion and subscription. The inherited AtomicReference holds the upstream subscription. A
 * terminal signal, cancel or dispose swaps it for SubscriptionState.CANCELLED, and from then on
 * later items and signals are ignored or only reported.
 */
package app.reactive;

import app.di3.DeviceUtils;
import app.dispatch.CallbackAdapter;
import io.reactivex.functions.Action;
import kotlinx.coroutines.DisposableHandle;
import io.reactivex.exceptions.CompositeException;
import app.firebase.ErrorCallback;
import app.flow.FlowSubscriber;
import app.functions.DefaultCallbacks;
import app.requests.RequestAllConsumer;
import app.startup.AndroidUtils;
import app.streams.UpstreamSubscription;
import app.subscriptions.SubscriptionState;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackSubscriber extends AtomicReference implements FlowSubscriber, UpstreamSubscription, DisposableHandle {
    public final Action onComplete;
    public final ErrorCallback onError;
    public final RequestAllConsumer onSubscribe;
    public final CallbackAdapter onNext;

    public CallbackSubscriber(CallbackAdapter callbackAdapter) {
        this.onNext = callbackAdapter;
        this.onError = DefaultCallbacks.ERROR_HANDLER;
        this.onComplete = DefaultCallbacks.EMPTY_ACTION;
        this.onSubscribe = RequestAllConsumer.INSTANCE;
    }

    @Override
    public final void onComplete() {
        // Marking CANCELLED before any callback runs means a repeated onComplete is ignored and a
        // later onError is only reported.
        if (get() != SubscriptionState.CANCELLED) {
            lazySet(SubscriptionState.CANCELLED);
            try {
                this.onComplete.getClass();
            } catch (Throwable th) {
                DeviceUtils.rethrowFatal(th);
                AndroidUtils.reportError(th);
            }
        }
    }

    @Override
    public final void onNext(Object obj) {
        // Items that arrive after cancellation or a terminal signal are dropped without reaching
        // the adapter.
        if (get() == SubscriptionState.CANCELLED) {
            return;
        }
        try {
            this.onNext.accept(obj);
        } catch (Throwable th) {
            // If the adapter throws, the stored upstream is cancelled and the throwable goes
            // through onError, which marks CANCELLED so later items are dropped.
            DeviceUtils.rethrowFatal(th);
            ((UpstreamSubscription) get()).cancel();
            onError(th);
        }
    }

    @Override
    public final void cancel() {
        SubscriptionState.cancel(this);
    }

    @Override
    public final void onSubscribe(UpstreamSubscription upstream) {
        // Only the first upstream is stored. The subscribe callback then receives this subscriber,
        // and if it throws, that upstream is cancelled and the error is routed through onError.
        if (SubscriptionState.setOnce(this, upstream)) {
            try {
                this.onSubscribe.accept(this);
            } catch (Throwable th) {
                DeviceUtils.rethrowFatal(th);
                upstream.cancel();
                onError(th);
            }
        }
    }

    @Override
    public final void dispose() {
        // Does the same as cancel, so code holding this as a DisposableHandle stops the stream.
        SubscriptionState.cancel(this);
    }

    @Override
    public final void onError(Throwable th) {
        // The first error goes to the error callback, and if that callback throws, both throwables
        // are reported together as a CompositeException. Errors that arrive after termination go
        // straight to AndroidUtils.reportError.
        if (get() != SubscriptionState.CANCELLED) {
            lazySet(SubscriptionState.CANCELLED);
            try {
                this.onError.accept(th);
                return;
            } catch (Throwable th2) {
                DeviceUtils.rethrowFatal(th2);
                AndroidUtils.reportError(new CompositeException(th, th2));
                return;
            }
        }
        AndroidUtils.reportError(th);
    }

    @Override
    public final void request(long j) {
        ((UpstreamSubscription) get()).request(j);
    }
}
