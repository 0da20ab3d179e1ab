package app.presenter

import androidx.lifecycle.Observer
import java.util.Queue
import v.x_2

// kind 0 drains queued events into a ViewHost, 1 forwards state to a ViewHostBinder, anything else goes to target.j
class ForwardingObserver(val target: Any, val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any) {
        when (kind) {
            0 -> {
                val queue = t as Queue<*>
                // Removing each event as it is handed over empties the shared queue, so a later
                // emission does not deliver the same events again.
                while (queue.isNotEmpty()) {
                    val event = queue.remove() as AddressPickerEvent
                    (target as ViewHost).setListener(event)
                }
            }
            1 -> (target as ViewHostBinder).bindView(t)
            else -> (target as x_2).j(t)
        }
    }
}
