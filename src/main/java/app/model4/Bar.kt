package app.model4

import android.graphics.Color

/**
 * One bar of a day in the statistics chart: its value, the text drawn with it and its colour.
 * An empty label draws no text; the colour starts as the chart's green.
 */
class Bar(val value: Int) {
    var label: String = ""
    var color: Int = Color.GREEN
}
