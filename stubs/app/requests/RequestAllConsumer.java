// Stand-in for RxJava's request-everything subscribe callback (internal to the library), that
// app.reactive.CallbackSubscriber uses by default: on subscribe, asks the upstream for all items.
package app.requests;

import app.streams.UpstreamSubscription;

public enum RequestAllConsumer {
    INSTANCE;

    public void accept(UpstreamSubscription upstream) {
        upstream.request(Long.MAX_VALUE);
    }
}
