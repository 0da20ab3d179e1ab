// Stand-in for RxJava's SingleSource (the source interface its single operators subscribe to),
// that DelegatingTask kind 0 subscribes to: anything that hands one result to an observer.
package app.sources;

import app.reactive.ResultObserver;

public interface SourceSingle<T> {

    /** Hands observer its disposal, then one value or one error. */
    void subscribe(ResultObserver<? super T> observer);
}
