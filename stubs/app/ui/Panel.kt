// Stand-in for a library panel whose work runs on its own executor (internal to the library):
// SwitchRunnable kind 27 hands it a PanelTask; runTask does the work the task's kind names.
package app.ui

import java.util.concurrent.Executor

interface Panel {
    val executor: Executor
    fun runTask(kind: Int)
}
