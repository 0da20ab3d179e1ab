package app.presenter

import kotlinx.coroutines.CompletableJob
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.form.SwitchedInitializer
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class EventViewModel : ViewModel(), CoroutineScope, DefaultLifecycleObserver {

    val contextElement: CompletableJob = SupervisorJob()
    val liveQueue: Lazy<MutableLiveData<Queue<AddressPickerEvent>>> =
        lazy(SwitchedInitializer(21)) as Lazy<MutableLiveData<Queue<AddressPickerEvent>>>
    var started: Boolean = false

    open fun onInit() { }

    /** The name the screens' presenters post their events by; the same queue as [postEvent]. */
    fun submitEvent(event: AddressPickerEvent) = postEvent(event)

    // Events are queued until an observer drains them
    fun postEvent(event: AddressPickerEvent) {
        val live = liveQueue.value
        // When the value is null a new LinkedList is started; otherwise the event joins the queue
        // already held, and the whole queue is set as the value.
        val value = live.value ?: LinkedList<AddressPickerEvent>()
        value.add(event)
        live.setValue(value)
    }

    /**
     * Coroutines launched from this scope run on the main dispatcher, with contextElement added to
     * their context.
     */
    override val coroutineContext: CoroutineContext
        get() = contextElement + Dispatchers.Main

    override fun onCreate(owner: LifecycleOwner) {
        // The flag keeps onCreate from running onInit again once it has run or observe has set it.
        if (!started) {
            started = true
            onInit()
        }
    }

    override fun onCleared() {
        cancel()
    }
}
