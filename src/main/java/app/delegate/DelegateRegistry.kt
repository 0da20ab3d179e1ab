package app.delegate

import java.lang.ref.WeakReference

/**
 * Base of the activities' theme delegates, and the process-wide state they share: the default
 * night mode and the delegates that are alive, so that a change of the mode reaches every one.
 */
abstract class DelegateRegistry {

    companion object {
        /**
         * -100 while the app has set none; otherwise -1 follow the system, 0 auto, 1 light,
         * 2 dark, 3 by battery saver.
         */
        @JvmStatic
        var defaultNightMode: Int = -100

        /** Guards [activeDelegates]. */
        @JvmField
        val delegatesLock = Any()

        /** The delegates that are alive, held weakly so that a finished activity is not kept. */
        @JvmField
        val activeDelegates = ArrayList<WeakReference<DelegateRegistry>>()

        /** The same list as [activeDelegates]. */
        @JvmStatic
        val delegates: MutableList<WeakReference<DelegateRegistry>>
            get() = activeDelegates
    }
}
