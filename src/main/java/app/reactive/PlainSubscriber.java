/*
 * Base for an operator that sits between an upstream and a plain FlowSubscriber. It mirrors
 * FuseableSubscriberBase without the fail helper: it hands itself downstream as the subscription,
 * forwards request, cancel, clear and isEmpty upstream, and uses done so that only the first
 * terminal signal is passed on.
 */
package app.reactive;

import app.flow.FlowSubscriber;
import app.fusion.FusedSubscription;
import app.startup.AndroidUtils;
import app.streams.UpstreamSubscription;
import app.subscriptions.SubscriptionState;

public abstract class PlainSubscriber implements FlowSubscriber, FusedSubscription {
    public FusedSubscription queueSubscription;
    public int sourceMode;
    public UpstreamSubscription subscription;
    /**
     * Once true, further onComplete calls are ignored and further errors go only to
     * AndroidUtils.reportError.
     */
    public boolean done = false;
    public final FlowSubscriber downstream;

    public PlainSubscriber(FlowSubscriber downstream) {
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
        // SubscriptionState.validate decides, given the current field, whether this upstream is
        // accepted; only then are the fields set and the downstream told.
        if (SubscriptionState.validate(this.subscription, upstream)) {
            this.subscription = upstream;
            if (upstream instanceof FusedSubscription) {
                this.queueSubscription = (FusedSubscription) upstream;
            }
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public int requestFusion(int i) {
        FusedSubscription queue = this.queueSubscription;
        // Fusion needs a queue and needs bit value 4 to be clear; for example, i = 4 or i = 5
        // returns 0 without asking the upstream.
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
        // Items never enter through the queue interface on this side, so offer always throws.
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
