package app.subscriptions;

import app.startup.AndroidUtils;
import app.streams.UpstreamSubscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for the upstream a subscriber holds. CANCELLED marks a subscriber whose upstream was
 * cancelled: once it is stored, no other upstream can be set and calls on it have no effect.
 */
public enum SubscriptionState implements UpstreamSubscription {
    CANCELLED;

    /**
     * A cancelled upstream delivers nothing more, so further demand is dropped, and cancelling
     * again has no upstream left to release.
     */
    @Override
    public void request(long n) {
        // Dropped: see above.
    }

    @Override
    public void cancel() {
        // Dropped: the upstream was released when CANCELLED was stored.
    }

    /**
     * Stores CANCELLED in the field and cancels the upstream it held. Returns false when the
     * field was already cancelled.
     */
    public static boolean cancel(AtomicReference field) {
        Object current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    ((UpstreamSubscription) current).cancel();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the upstream when the field is still empty. Otherwise the new upstream is cancelled,
     * and a second upstream on a live subscriber is reported.
     */
    public static boolean setOnce(AtomicReference field, UpstreamSubscription upstream) {
        if (upstream == null) {
            AndroidUtils.reportError(new NullPointerException("upstream is null"));
            return false;
        }
        if (!field.compareAndSet(null, upstream)) {
            upstream.cancel();
            if (field.get() != CANCELLED) {
                reportDoubleSubscription();
            }
            return false;
        }
        return true;
    }

    /** A request must ask for at least one item. */
    public static boolean validateRequest(long n) {
        if (n <= 0L) {
            AndroidUtils.reportError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /**
     * Accepts the next upstream only when none is set yet; a second one is cancelled and
     * reported.
     */
    public static boolean validate(UpstreamSubscription current, UpstreamSubscription next) {
        if (next == null) {
            AndroidUtils.reportError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.cancel();
            reportDoubleSubscription();
            return false;
        }
        return true;
    }

    private static void reportDoubleSubscription() {
        AndroidUtils.reportError(new IllegalStateException("Subscription already set!"));
    }
}
