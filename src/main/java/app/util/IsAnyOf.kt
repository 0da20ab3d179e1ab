package app.util

/** True when this value equals one of [values]. */
fun <T> T.isAnyOf(vararg values: T): Boolean = values.contains(this)
