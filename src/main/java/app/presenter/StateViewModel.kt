/*
 * Extends the event-queue view model with a lazily created state LiveData and attaches a
 * ViewHostBinder to both streams. setState posts the value, while emitValue sets it directly on
 * the calling thread.
 */
package app.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Lifecycle
import app.di.DependencyContainer

abstract class StateViewModel<S : Any> : EventViewModel() {

    abstract fun createInitialState(): S

    @Suppress("UNCHECKED_CAST")
    val stateLiveData: Lazy<MutableLiveData<S>> =
        lazy(DependencyContainer(this, 27)) as Lazy<MutableLiveData<S>>

    fun setState(state: S) {
        stateLiveData.value.postValue(state)
    }

    /**
     * Throws IllegalStateException while the live data still holds no state.
     */
    fun requireState(): S = checkNotNull(stateLiveData.value.getValue())

    fun emitValue(value: S) {
        stateLiveData.value.setValue(value)
    }

    fun observe(observer: ViewHostBinder) {
        val eventsObserver = ForwardingObserver(observer, 0)
        liveQueue.value.observe(observer.getLifecycle2(), eventsObserver)
        // A view that is already created triggers initialization right away
        if (observer.getLifecycle2().lifecycle.currentState == Lifecycle.State.CREATED) {
            started = true
            onInit()
        }
        observer.getLifecycle2().lifecycle.addObserver(this)

        val stateObserver = ForwardingObserver(observer, 1)
        this.stateLiveData.value.observe(observer.getLifecycle2(), stateObserver)
    }
}
