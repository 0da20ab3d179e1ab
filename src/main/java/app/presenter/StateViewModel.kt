package app.presenter

import androidx.lifecycle.F_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.x_2
import app.di.DependencyContainer

abstract class StateViewModel : EventViewModel() {

    abstract fun createInitialState(): Any

    val stateLiveData: Lazy<F_2<Any>> =
        lazy(DependencyContainer(this, 27))

    fun setState(state: Any) {
        stateLiveData.value.k(state)
    }

    /**
     * Throws IllegalStateException while d() still holds no state.
     */
    fun requireState(): Any = checkNotNull(stateLiveData.value.d())

    fun emitValue(value: Any) {
        stateLiveData.value.j(value)
    }

    fun observe(observer: ViewHostBinder) {
        val eventsObserver = ForwardingObserver(observer, 0)
        liveQueue.value.e(observer.getLifecycle2(), eventsObserver)
        // A view that is already created triggers initialization right away
        if ((observer.getLifecycle2().lifecycle as x_2).d == Lifecycle.State.CREATED) {
            // Setting started before addObserver matters: registering on a created lifecycle
            // delivers onCreate at once, and the flag stops onInit running a second time.
            started = true
            onInit()
        }
        observer.getLifecycle2().lifecycle.addObserver(this)

        // The state observer is registered after the events observer and after onInit.
        val stateObserver = ForwardingObserver(observer, 1)
        this.stateLiveData.value.e(observer.getLifecycle2(), stateObserver)
    }
}
