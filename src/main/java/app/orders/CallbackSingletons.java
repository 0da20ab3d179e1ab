/*
 * LoadResult subclass with no members of its own that exposes two distinct shared instances, first
 * and second.
 */
package app.orders;

public final class CallbackSingletons extends LoadResult {
    public static final CallbackSingletons first = new CallbackSingletons();
    public static final CallbackSingletons second = new CallbackSingletons();

    public CallbackSingletons() {
        super();
    }
}
