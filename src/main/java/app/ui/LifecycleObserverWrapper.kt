/*
 * Routes lifecycle events to one of several small jobs, chosen by an integer type that the
 * constructor sets. Each constructor fills task and arg with the objects its type needs, and
 * onStateChanged casts them back. A type paired with the wrong payload fails with
 * ClassCastException. Branches 0, 2 and 4 remove this observer once their work is done, so they
 * act a single time. Branch 1 removes it only once the fragment manager's state is not saved.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import android.os.Handler
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.form.ActionDispatcher
import app.di2.QrPayUtils as ActionOnEachBatch
import app.ui.insets.SettingsPagerAdapter
import androidx.activity.result.contract.ActivityResultContract
import scheduling.ScheduledTask
import fragmentpager.ItemHolder as ItemViewHolder

class LifecycleObserverWrapper : LifecycleEventObserver {

    /**
     * Selects the branch: 0 registers an activity-result launcher, 1 binds a fragment, 2 cancels a
     * Handler callback, 3 forwards to a DefaultLifecycleObserver, 4 schedules a task, and any
     * other value forwards to arg.
     */
    private val type: Int
    private val task: Any
    private val arg: Any?

    constructor(type: Int, task: Any, arg: Any?) {
        // Types 0, 2 and 4 can only be set through this constructor, which takes its payload
        // untyped.
        this.type = type
        this.task = task
        this.arg = arg
    }

    constructor(defaultLifecycleObserver: DefaultLifecycleObserver, arg: LifecycleEventObserver?) {
        type = 3
        task = defaultLifecycleObserver
        this.arg = arg
    }

    /**
     * Type 5 reaches the else branch; arg is the lifecycle library's event observer for the
     * observer, which dispatches to its annotated callbacks.
     */
    constructor(observer: LifecycleObserver) {
        type = 5
        task = observer
        // The lifecycle library's own adapter for the observer class (it caches the reflective
        // callback info per class)
        arg = androidx.lifecycle.Lifecycling.lifecycleEventObserver(observer)
    }

    constructor(adapter: SettingsPagerAdapter, holder: ItemViewHolder) {
        type = 1
        // The adapter goes in arg and the holder in task, which is what branch 1 casts them back
        // to.
        arg = adapter
        task = holder
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            // ON_CREATE and ON_STOP both have CREATED as their target state, so either one
            // registers the launcher on the host activity before unsubscribing.
            0 -> if (event.targetState == Lifecycle.State.CREATED) {
                val requester = task as ActionOnEachBatch
                requester.launcher = (requester.host as AppCompatActivity)
                    .registerForActivityResult(
                        arg as ActivityResultContract<Any?, Any?>,
                        FunctionDelegateAdapter2(ActionDispatcher(requester, 10))
                    )
                source.lifecycle.removeObserver(this)
            }
            1 -> {
                val itemViewHolder = task as ItemViewHolder
                val dataViewHolder = arg as SettingsPagerAdapter
                // While the state is saved, the observer stays registered and checks again on the
                // next event. Once it is not saved, the observer removes itself and binds only if
                // the item view is still attached.
                if (!dataViewHolder.fragmentManager.isStateSaved()) {
                    source.lifecycle.removeObserver(this)
                    val itemView = itemViewHolder.itemView as FrameLayout
                    if (itemView.isAttachedToWindow) {
                        dataViewHolder.bindFragmentToHolder(itemViewHolder)
                    }
                }
            }
            // Removes the pending runnable on destroy so it cannot run after the owner is gone,
            // then unsubscribes.
            2 -> if (event == Lifecycle.Event.ON_DESTROY) {
                (task as Handler)
                    .removeCallbacks(
                        arg as Runnable
                    )
                source.lifecycle.removeObserver(this)
            }
            3 -> {
                val observer = task as DefaultLifecycleObserver
                // Each event reaches the matching callback before the optional extra observer sees
                // it; ON_ANY is rejected because it is not expected as a dispatched event.
                when (event) {
                    Lifecycle.Event.ON_CREATE -> observer.onCreate(source)
                    Lifecycle.Event.ON_START -> observer.onStart(source)
                    Lifecycle.Event.ON_RESUME -> observer.onResume(source)
                    Lifecycle.Event.ON_PAUSE -> observer.onPause(source)
                    Lifecycle.Event.ON_STOP -> observer.onStop(source)
                    Lifecycle.Event.ON_DESTROY -> observer.onDestroy(source)
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                if (arg != null) {
                    (arg as LifecycleEventObserver).onStateChanged(source, event)
                }
            }
            // Scheduling waits for ON_START. Here task is the Lifecycle itself, so removal goes
            // through it rather than through source.
            4 -> if (event == Lifecycle.Event.ON_START) {
                (task as Lifecycle)
                    .removeObserver(this)
                (arg as ScheduledTask).schedule()
            }
            else -> {
                (arg as LifecycleEventObserver).onStateChanged(source, event)
            }
        }
    }
}
