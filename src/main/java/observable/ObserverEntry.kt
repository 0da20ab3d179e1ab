package observable

import androidx.lifecycle.Observer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import live.LiveObserver

/**
 * Connects one observer to the live data of an observable: each new value is handed to [observer]
 * on [executor], for as long as the entry stays active. A Throwable value is passed on as an error.
 */
class ObserverEntry(private val executor: Executor, private val observer: LiveObserver) : Observer<Any?> {
    val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) {
        executor.execute {
            // Checked again on the executor, as the entry may have been removed in between.
            if (!active.get()) {
                return@execute
            }
            if (value is Throwable) {
                observer.onError(value)
            } else {
                observer.onNewData(value)
            }
        }
    }
}
