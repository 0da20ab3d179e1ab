package sink

import org.reactivestreams.Subscription

/** Receives a [source.Source]'s stream: first its subscription, then values, then one terminal signal. */
interface Sink<in T> {
    fun attach(subscription: Subscription)
    fun onNext(value: T)
    fun onError(error: Throwable)
    fun onComplete()
}
