package app.messages

import android.view.View

/** Told of a click on one layer tile of the layer picker; the view is the tile itself. */
fun interface LayerClickListener {
    operator fun invoke(view: View)
}
