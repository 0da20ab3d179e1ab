package stateobservers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import fragmentpager.PagerMediator

/**
 * Follows the lifecycle of the screen that hosts the settings pager (kind 1): on every change the
 * [PagerMediator] settles again which page's fragment is resumed.
 */
class StateObserver(val target: Any, val kind: Int) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        (target as PagerMediator).setDispatchEnabled(false)
    }
}
