package app.streams;

/**
 * The link from a subscriber to its upstream source: the subscriber asks for more items with
 * request and stops the stream with cancel.
 */
public interface UpstreamSubscription {

    void request(long n);

    void cancel();
}
