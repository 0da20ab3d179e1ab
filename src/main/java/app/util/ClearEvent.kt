package app.util

/** A text of an in-app message as it arrives: the text and its colour, empty when not given. */
class ClearEvent(private val text: String, private val color: String) {
    fun getText(): String = text

    fun getColor(): String = color
}
