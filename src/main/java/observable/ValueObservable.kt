package observable

import java.util.concurrent.Executor

/** A value that changes over time; observers hear of each new value on the executor they give. */
interface ValueObservable<T> {
    fun addObserver(executor: Executor, observer: ValueObserver<T>)

    fun removeObserver(observer: ValueObserver<T>)
}
