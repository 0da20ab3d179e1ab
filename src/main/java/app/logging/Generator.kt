package app.logging

/** A log that takes a format string and its arguments. */
interface Generator {
    fun log(format: String, vararg args: Any?)
}
