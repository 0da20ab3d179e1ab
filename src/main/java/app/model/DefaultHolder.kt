package app.model

/** Holds one value, set once it is known. */
class DefaultHolder {
    @Volatile
    var value: Any? = null
}
