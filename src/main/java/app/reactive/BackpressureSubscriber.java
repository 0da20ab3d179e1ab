/*
 * Relays one upstream to one downstream and keeps onNext from overlapping the terminal signals,
 * using the inherited AtomicInteger as a gate. onNext emits only after it moves the counter from 0
 * to 1. A terminal signal is delivered by its own call if that call finds the counter at 0;
 * otherwise the onNext in flight delivers it when it finishes. Demand that downstream requests
 * before the upstream arrives waits in requested until onSubscribe forwards it.
 */
package app.reactive;

import app.errorholder.ErrorHolder;
import app.errorholder.ErrorHolders;
import app.flow.FlowSubscriber;
import app.startup.AndroidUtils;
import app.streams.UpstreamSubscription;
import app.subscriptions.SubscriptionState;
import app.utils.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class BackpressureSubscriber extends AtomicInteger implements FlowSubscriber, UpstreamSubscription {
    public final AtomicBoolean subscribed;
    public final FlowSubscriber downstream;
    public volatile boolean done;
    public final ErrorHolder errors;
    /**
     * Holds demand collected while subscription is still empty; onSubscribe and request each drain
     * it with getAndSet(0), so any given amount is forwarded only once.
     */
    public final AtomicLong requested;
    public final AtomicReference subscription;

    public BackpressureSubscriber(FlowSubscriber downstream) {
        this.downstream = downstream;
        this.errors = new ErrorHolder();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference();
        this.subscribed = new AtomicBoolean();
    }

    @Override
    public final void onComplete() {
        this.done = true;
        FlowSubscriber actual = this.downstream;
        ErrorHolder errorHolder = this.errors;
        // Trace: onNext holds the counter at 1, and onComplete raises it to 2 and returns without
        // emitting. onNext's decrement then yields 1, not 0, so onNext sends the terminal signal
        // instead.
        if (getAndIncrement() == 0) {
            errorHolder.getClass();
            Throwable error = ErrorHolders.terminate(errorHolder);
            if (error != null) {
                actual.onError(error);
            } else {
                actual.onComplete();
            }
        }
    }

    @Override
    public final void onNext(Object obj) {
        // The plain get() skips the CAS once a terminal signal holds the counter; that counter is
        // never lowered again, so any later items are dropped.
        if (get() == 0 && compareAndSet(0, 1)) {
            FlowSubscriber actual = this.downstream;
            actual.onNext(obj);
            if (decrementAndGet() != 0) {
                ErrorHolder errorHolder = this.errors;
                errorHolder.getClass();
                Throwable error = ErrorHolders.terminate(errorHolder);
                if (error != null) {
                    actual.onError(error);
                } else {
                    actual.onComplete();
                }
            }
        }
    }

    @Override
    public final void cancel() {
        if (this.done) {
            return;
        }
        SubscriptionState.cancel(this.subscription);
    }

    @Override
    public final void onSubscribe(UpstreamSubscription upstream) {
        if (!this.subscribed.compareAndSet(false, true)) {
            upstream.cancel();
            cancel();
            onError(new IllegalStateException("§2.12 violated: onSubscribe must be called at most once"));
        } else {
            // Downstream is told first, so its request calls can arrive before the upstream is
            // stored; those calls land in requested and are drained just below.
            this.downstream.onSubscribe(this);
            if (SubscriptionState.setOnce(this.subscription, upstream)) {
                long pending = this.requested.getAndSet(0L);
                if (pending != 0) {
                    upstream.request(pending);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        this.done = true;
        FlowSubscriber actual = this.downstream;
        ErrorHolder errorHolder = this.errors;
        errorHolder.getClass();
        // When ErrorHolders.tryAdd refuses the throwable, it goes to AndroidUtils.reportError and
        // this call sends nothing downstream.
        if (!ErrorHolders.tryAdd(errorHolder, th)) {
            AndroidUtils.reportError(th);
        } else if (getAndIncrement() == 0) {
            actual.onError(ErrorHolders.terminate(errorHolder));
        }
    }

    @Override
    public final void request(long j) {
        if (j <= 0) {
            cancel();
            onError(new IllegalArgumentException("§3.9 violated: positive request amount required but it was " + j));
            return;
        }
        AtomicReference atomicReference = this.subscription;
        UpstreamSubscription upstream = (UpstreamSubscription) atomicReference.get();
        if (upstream != null) {
            upstream.request(j);
            return;
        }
        if (SubscriptionState.validateRequest(j)) {
            AppUtils.getAndAddRequested(this.requested, j);
            // Re-read after adding, because onSubscribe may have stored the upstream and drained
            // requested between the first read and the add. Example: request(5) sees no upstream;
            // onSubscribe stores it and drains 0; request adds 5, re-reads the upstream, takes 5
            // with getAndSet and forwards it.
            UpstreamSubscription lateUpstream = (UpstreamSubscription) atomicReference.get();
            if (lateUpstream != null) {
                long pending = this.requested.getAndSet(0L);
                if (pending != 0) {
                    lateUpstream.request(pending);
                }
            }
        }
    }
}
