// Stand-in for an action that library activity code posts to run later on the main thread
// (internal to the library; SwitchRunnable kind 11 runs it through perform).
package app.activity

interface ActivityAction {
    fun perform()

    companion object {
        @JvmStatic
        fun perform(action: ActivityAction) = action.perform()
    }
}
