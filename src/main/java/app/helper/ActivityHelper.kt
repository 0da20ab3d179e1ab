package app.helper

import android.app.Activity
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Keeps track of the app's started activities and keeps their windows awake: while any of them is
 * on screen its window holds the keep-screen-on flag, so the order feed stays visible on the
 * driver's device.
 */
class ActivityHelper {

    /** Adds [activity] to the started ones. */
    fun onActivityStart(activity: Activity) {
        synchronized(started) {
            prune()
            if (started.none { it.get() === activity }) {
                started.add(WeakReference(activity))
            }
        }
    }

    /** Sets the window flags on [activity] and on every other started activity. */
    fun configureAllWindows(activity: Activity) {
        configureWindow(activity)
        val others = synchronized(started) {
            prune()
            started.mapNotNull { it.get() }
        }
        for (other in others) {
            if (other !== activity && !other.isFinishing) {
                configureWindow(other)
            }
        }
    }

    /** Removes [activity] from the started ones once it is no longer visible. */
    fun onActivityPause(activity: Activity) {
        synchronized(started) {
            started.removeAll { it.get() == null || it.get() === activity }
        }
    }

    /** Drops every reference to [activity], so the helper holds no destroyed activity. */
    fun onActivityDestory(activity: Activity) {
        onActivityPause(activity)
    }

    private fun configureWindow(activity: Activity) {
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun prune() {
        started.removeAll { it.get() == null }
    }

    companion object {
        /** The activities between onStart and onStop, process-wide. */
        private val started = ArrayList<WeakReference<Activity>>()
    }
}
