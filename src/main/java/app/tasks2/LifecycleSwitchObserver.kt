/*
 * Routes each lifecycle callback to a branch picked by kind, and each branch casts the target to
 * the type it needs. Kinds 1 to 3 detach from a Lifecycle target on destroy. Kind 0 schedules an
 * EmojiCompat load on resume and then detaches. Any other kind treats the target as an
 * AppNotificationManager: onStop posts its update runnable after 1000 ms and dismisses matching
 * notifications in the owner's container, onStart cancels that pending post, and onDestroy drops
 * container entries. The stop-time lookup and the destroy-time removal both hold the list's own
 * monitor.
 */
package app.tasks2

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.balance.ValueMapper
import androidx.emoji2.text.EmojiCompat
import app.form.ActionDispatcher
import app.notification.AppNotificationManager
import app.notification.NotificationContainer
import app.notification.ContainerReference

// Lifecycle observer whose reaction to each event is chosen by kind.
class LifecycleSwitchObserver(val target: Any, val kind: Int) : DefaultLifecycleObserver {

    // The first argument is not kept; the observer only holds the lifecycle.
    constructor(ignored: Any?, lifecycle: Lifecycle, kind: Int) : this(lifecycle, kind)

    /**
     * No kind reacts to onCreate; every branch here is empty.
     */
    override fun onCreate(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
            }
        }
    }

    /**
     * For kinds 1 to 3 the target must be the Lifecycle this observer was added to, or the cast
     * throws ClassCastException.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
            }
            1 -> {
                (this.target as Lifecycle).removeObserver(this)
            }
            2 -> {
                // Kind 2 first asserts it is on the main thread, so a destroy delivered elsewhere
                // fails before the observer is removed.
                androidx.car.app.utils.ThreadUtils.checkMainThread()
                (this.target as Lifecycle).removeObserver(this)
            }
            3 -> {
                (this.target as Lifecycle).removeObserver(this)
            }
            else -> {
                // The list is read once as the lock and again inside it; both reads must give the
                // same list object for the lock to guard the removal.
                val containers = (this.target as AppNotificationManager).notificationContainers
                val manager = this.target as AppNotificationManager

                synchronized(containers) {
                    val lockedContainers = manager.notificationContainers
                    // Removes every entry for which the owner-based predicate returns true; its
                    // result is cast to Boolean, so it must return one.
                    lockedContainers.removeAll { ActionDispatcher(owner, 17)(it) as Boolean }
                    Unit
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
                // Both branches build a Handler on the main looper, so the delayed load runs on
                // the main thread; on API 28 and later the handler is asynchronous, so its
                // messages are not held back by synchronization barriers.
                val h = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val looper: Looper = Looper.getMainLooper()
                    Handler.createAsync(looper)
                } else {
                    val looper: Looper = Looper.getMainLooper()
                    Handler(looper)
                }
                // EmojiCompat loads 500 ms after the first resume. Removing the observer right after
                // posting makes this a one-shot.
                h.postDelayed({ if (EmojiCompat.isConfigured()) EmojiCompat.get().load() }, 500L)
                (this.target as Lifecycle).removeObserver(this)
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
                val manager = this.target as AppNotificationManager
                // Cancelling first means a stop followed by a start within 1000 ms never runs the
                // update posted by onStop.
                manager.handler.removeCallbacks(manager.updateRunnable)
                manager.onLifecycleChanged()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        when (this.kind) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
                val manager = this.target as AppNotificationManager
                // Delaying the update, rather than running it now, gives onStart that window to
                // cancel it.
                manager.handler.postDelayed(manager.updateRunnable, 1000L)
                val containers: Any = manager.notificationContainers

                // Finds the container registered for this owner, if any.
                val entry = synchronized(containers, fun (): ContainerReference? {
                    // Scans in list order and returns the first entry whose owner is equal by
                    // equals(); later duplicates are ignored, and an empty list yields null.
                    val it = manager.notificationContainers.iterator()

                    while (true) {
                        if (it.hasNext()) {
                            val element = it.next()
                            if (element.lifecycleOwner != owner) {
                                continue
                            }

                            return element
                        }

                        return null
                    }
                })
                // get() can return null, which skips the dismissal; the dismissal runs outside the
                // lock, and the predicate's result is cast to Boolean.
                if (entry != null) {
                    (entry.container.get() as NotificationContainer?)?.dismissMatching { ValueMapper(9)(it) as Boolean }
                }
            }
        }
    }
}
