package subscription

import java.util.concurrent.atomic.AtomicInteger
import org.reactivestreams.Subscription
import sink.Sink

/** Delivers one [value] to [sink] on the first positive request, then completes it; cancelling first drops the value. */
class SingleValueSubscription(private val value: Any?, private val sink: Sink<*>) : Subscription {

    private val state = AtomicInteger(NO_REQUEST)

    override fun request(n: Long) {
        if (n <= 0) {
            return
        }
        if (state.compareAndSet(NO_REQUEST, REQUESTED)) {
            @Suppress("UNCHECKED_CAST")
            val target = sink as Sink<Any?>
            target.onNext(value)
            if (state.get() != CANCELLED) {
                target.onComplete()
            }
        }
    }

    override fun cancel() {
        state.set(CANCELLED)
    }

    private companion object {
        const val NO_REQUEST = 0
        const val REQUESTED = 1
        const val CANCELLED = 2
    }
}
