package app.model4

import java.util.ArrayList

class LabeledBuffer(
    val label: String,
    val priority: Int
) {
    /**
     * Starts empty and is not synchronized; only its contents change after construction.
     */
    val items = ArrayList<Any?>()
}
