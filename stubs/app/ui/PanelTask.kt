// Stand-in for the runnable a library Panel runs on its executor (internal to the library):
// [kind] selects the panel's work.
package app.ui

class PanelTask(private val panel: Panel, private val kind: Int) : Runnable {
    override fun run() = panel.runTask(kind)
}
