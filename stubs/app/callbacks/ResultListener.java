// Stand-in for RxJava's event callback of a single source (the BiConsumer its doOnEvent operator
// takes, internal to the operator), that DelegatingTask hands to CallbackObserver: called with the
// value, or with the error, before the observer gets it.
package app.callbacks;

import io.reactivex.functions.BiConsumer;

/** accept(value, null) on success, accept(null, error) on error. */
public interface ResultListener extends BiConsumer<Object, Throwable> {
}
