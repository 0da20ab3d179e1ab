package app.util

/** A string value of an in-app message as it arrives; empty when not given. */
class StringJoiner(private val value: String) {
    fun getValue(): String = value
}
