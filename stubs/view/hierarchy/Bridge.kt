// Stand-in for the part of androidx.core.view.MenuHostHelper that its per-state lifecycle
// observer (view.hierarchy.LifecycleCallbackBinder) reaches: the library keeps the provider list
// and the invalidate callback private. Holds a host's menu providers; the host's [runnable]
// invalidates its menu after a change.
package view.hierarchy

import androidx.core.view.MenuProvider
import java.util.concurrent.CopyOnWriteArrayList

class Bridge(val runnable: Runnable) {

    /** The providers whose items the host's menu shows, in the order they were added. */
    val callbacks = CopyOnWriteArrayList<MenuProvider>()

    /** Takes [provider] out of the host's menu and invalidates the menu. */
    fun removeCallback(provider: MenuProvider) {
        callbacks.remove(provider)
        runnable.run()
    }
}
