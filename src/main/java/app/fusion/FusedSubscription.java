package app.fusion;

import app.streams.UpstreamSubscription;

/**
 * An upstream that can also be read as a queue by its subscriber. requestFusion asks for a fusion
 * mode and answers the mode granted (0 for none); offer is refused by relays that only pass
 * upstream items on.
 */
public interface FusedSubscription extends UpstreamSubscription {

    int requestFusion(int mode);

    boolean isEmpty();

    void clear();

    boolean offer(Object item);
}
