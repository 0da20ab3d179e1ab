package app.binding

import android.view.View

/**
 * The root view of a small included block (a label and value row, or a frame inside an order card
 * or the order status screen), kept so its owner can fill, show or hide it. The kind names the
 * block for its caller: 5 a label and value row, 7 a frame.
 */
class DialogBuilder(@JvmField val root: View, @JvmField val kind: Int)
