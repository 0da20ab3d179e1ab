// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the button that shows or
// hides the traffic layer of the map it sits on.
package ru.alneria.sdk.traffic

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.TrafficSource
import ru.alneria.sdk.map.findMap

class TrafficControl(context: Context) : TextView(context) {
    private var source: TrafficSource? = null

    val isTrafficShown: Boolean
        get() = source != null

    init {
        text = "T"
        gravity = Gravity.CENTER
        setOnClickListener { v -> a(this, v) }
    }

    companion object {
        /** Adds a traffic source to the map, or removes the one added before. */
        @JvmStatic
        fun a(control: TrafficControl, v: View?) {
            val map = findMap(control) ?: return
            val current = control.source
            if (current != null) {
                map.removeSource(current)
                control.source = null
            } else {
                val added = TrafficSource(DGis.context())
                map.addSource(added)
                control.source = added
            }
            control.isSelected = control.source != null
        }
    }
}
