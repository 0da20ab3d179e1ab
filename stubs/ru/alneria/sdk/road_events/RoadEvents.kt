// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the road event controls:
// the button that opens the card for adding an event, the card itself and its action buttons.
package ru.alneria.sdk.road_events

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.alneria.sdk.StatefulChannel

/** Whether the card for adding a road event is open. */
class AddRoadEventCardModel {
    val cardOpenedChannel = StatefulChannel(false)

    fun onClicked() {
        cardOpenedChannel.send(!cardOpenedChannel.value)
    }
}

class AddRoadEventButton(context: Context, val model: AddRoadEventCardModel = AddRoadEventCardModel()) :
    TextView(context) {
    init {
        text = "+"
        gravity = Gravity.CENTER
        setOnClickListener { v -> a(model, v) }
    }

    companion object {
        @JvmStatic
        fun a(model: AddRoadEventCardModel, v: View?) = model.onClicked()
    }
}

/** A button of a road event card; a click runs its action. */
class RoadEventActionButton(context: Context) : TextView(context) {
    var action: (() -> Unit)? = null

    init {
        gravity = Gravity.CENTER
        setOnClickListener { v -> a(this, v) }
    }

    companion object {
        @JvmStatic
        fun a(button: RoadEventActionButton, v: View?) {
            button.action?.invoke()
        }
    }
}

/** The card of a road event; reports its height whenever a layout changes it. */
class RoadEventCard(context: Context) : FrameLayout(context) {
    val heightChannel = StatefulChannel(0)

    init {
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            a(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    companion object {
        @JvmStatic
        fun a(
            card: RoadEventCard,
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            val height = bottom - top
            if (height != oldBottom - oldTop) card.heightChannel.send(height)
        }
    }
}
