// Stand-in for the runnable that Media3's BackgroundThreadStateHandler posts to its foreground
// thread: kind 1 delivers a state computed on the background thread.
package media.util

import androidx.recyclerview.widget.b_2

class StateUpdate(private val handler: b_2, private val state: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) handler.updateForeground(state)
    }
}
