package app.util

/**
 * A button of an in-app message as it arrives: its colour and, when it has one, its text. The
 * default instance stands for a message without a button.
 */
class HashStateHolder(private val color: String, private val text: ClearEvent?) {

    fun getColor(): String = color

    fun hasText(): Boolean = text != null

    /** The button's text; an empty one when the button has none. */
    fun getText(): ClearEvent = text ?: ClearEvent("", "")

    companion object {
        private val DEFAULT = HashStateHolder("", null)

        @JvmStatic
        fun getDefaultInstance(): HashStateHolder = DEFAULT
    }
}
