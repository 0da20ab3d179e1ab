package drawing

import android.graphics.Paint

/** Where a label is drawn: the start [x] and baseline [y] of its text, and the [paint] it is drawn with. */
class TextPlacement(val x: Float, val y: Float, val paint: Paint)
