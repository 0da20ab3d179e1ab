package app.flow;

import app.streams.UpstreamSubscription;

/**
 * Receives a stream: first the subscription it requests items through, then any number of items,
 * then at most one of onError or onComplete.
 */
public interface FlowSubscriber {

    void onSubscribe(UpstreamSubscription upstream);

    void onNext(Object item);

    void onError(Throwable error);

    void onComplete();
}
