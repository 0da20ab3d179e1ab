package tasks

import androidx.lifecycle.LiveData
import app.camera.CountViewHolder
import observable.ObserverEntry

/** Kind 2: swaps the entry of a re-added observer on the holder's live data, old one out, new one in. */
class TripleTask(
    private val holder: CountViewHolder,
    private val previous: ObserverEntry?,
    private val replacement: ObserverEntry,
    private val kind: Int
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val liveData = holder.first as LiveData<Any?>
        if (previous != null) {
            liveData.removeObserver(previous)
        }
        liveData.observeForever(replacement)
    }
}
