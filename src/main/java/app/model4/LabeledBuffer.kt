package app.model4

import java.util.ArrayList

class LabeledBuffer(
    val label: String,
    val priority: Int
) {
    /**
     * Starts empty and is not synchronized; only its contents change after construction.
     */
    val items = ArrayList<Bar>()

    /** The bars of this row, the same list as [items]. */
    val bars: List<Bar> get() = items
}
