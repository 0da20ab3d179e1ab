package subscription

import org.reactivestreams.Subscription
import sink.Sink

/** Ends a [Sink] at once with an error or completion, through a subscription with nothing to deliver. */
object ErrorHelper {

    /** A subscription with no values; it only records whether it was cancelled. */
    private class Done : Subscription {
        @Volatile
        var cancelled = false

        override fun request(n: Long) {
            require(n > 0) { "n > 0 required but it was $n" }
        }

        override fun cancel() {
            cancelled = true
        }
    }

    /** Subscribes [s] to this empty subscription and signals [error]. */
    @JvmStatic
    fun error(error: Throwable, s: Sink<*>) {
        s.attach(Done())
        s.onError(error)
    }

    /** Subscribes [s] to this empty subscription and signals completion. */
    @JvmStatic
    fun complete(s: Sink<*>) {
        s.attach(Done())
        s.onComplete()
    }
}
