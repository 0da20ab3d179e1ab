/*
 * Base for an operator that sits between an upstream and a FusedSubscriber. It passes itself
 * downstream as the subscription and forwards request, cancel, clear and isEmpty to the upstream.
 * The done flag lets only the first terminal signal through. Subclasses call fail when their own
 * work throws.
 */
package app.reactive;

import app.di3.DeviceUtils;
import app.fusion.FusedSubscriber;
import app.fusion.FusedSubscription;
import app.startup.AndroidUtils;
import app.streams.UpstreamSubscription;
import app.subscriptions.SubscriptionState;

public abstract class FuseableSubscriberBase implements FusedSubscriber, FusedSubscription {
    /**
     * Set in onSubscribe only when the upstream implements FusedSubscription; clear and isEmpty
     * assume it has been set.
     */
    public FusedSubscription queueSubscription;
    /**
     * Holds the last nonzero mode the upstream granted and stays 0 until fusion is granted.
     */
    public int sourceMode;
    public UpstreamSubscription subscription;
    public boolean done = false;
    public final FusedSubscriber downstream;

    public FuseableSubscriberBase(FusedSubscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    /**
     * Cancels the upstream before signalling, and routes through onError so that a stream already
     * done only reports the throwable.
     */
    public final void fail(Throwable th) {
        DeviceUtils.rethrowFatal(th);
        this.subscription.cancel();
        onError(th);
    }

    @Override
    public final void cancel() {
        this.subscription.cancel();
    }

    @Override
    public final void clear() {
        this.queueSubscription.clear();
    }

    @Override
    public final void onSubscribe(UpstreamSubscription upstream) {
        if (SubscriptionState.validate(this.subscription, upstream)) {
            this.subscription = upstream;
            if (upstream instanceof FusedSubscription) {
                this.queueSubscription = (FusedSubscription) upstream;
            }
            // Downstream receives this wrapper only after both fields are stored, so its first
            // request or requestFusion call can already reach the upstream.
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public int requestFusion(int i) {
        FusedSubscription queue = this.queueSubscription;
        // Example: i = 6 has bit value 4 set, so 0 is returned without asking the upstream; i = 3
        // is passed on, and a nonzero answer is kept in sourceMode.
        if (queue == null || (i & 4) != 0) {
            return 0;
        }
        int mode = queue.requestFusion(i);
        if (mode != 0) {
            this.sourceMode = mode;
        }
        return mode;
    }

    @Override
    public final boolean isEmpty() {
        return this.queueSubscription.isEmpty();
    }

    @Override
    public final boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onError(Throwable th) {
        if (this.done) {
            AndroidUtils.reportError(th);
        } else {
            this.done = true;
            this.downstream.onError(th);
        }
    }

    @Override
    public final void request(long j) {
        this.subscription.request(j);
    }
}
