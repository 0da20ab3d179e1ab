/*
 * Two static methods loop over InstanceHolder.instances and, on each pass, call the same method
 * again with the same arguments.
 */
package app.holder

class Dispatcher {
    companion object {
        // Repeats the call once for every registered instance.
        @JvmStatic
        fun dispatchAll() {
            for (callback in InstanceHolder.instances) {
                dispatchAll()
            }
        }

        @JvmStatic
        fun dispatchAllWith(vararg args: Any?) {
            for (callback in InstanceHolder.instances) {
                dispatchAllWith(*args)
            }
        }
    }
}
