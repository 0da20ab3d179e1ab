package tasks

import androidx.lifecycle.LiveData
import app.camera.CountViewHolder
import observable.ObserverEntry

/** Kind 15: detaches a removed observer entry (second) from the live data of the observable holder (first). */
class PairTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val liveData = (first as CountViewHolder).first as LiveData<Any?>
        liveData.removeObserver(second as ObserverEntry)
    }
}
