package app.translate

/** The components the translation module shares between its translators, by their type. */
class TranslateComponents {
    private val components = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> get(type: Class<T>): T? = type.cast(components[type])

    @Synchronized
    fun <T : Any> put(type: Class<T>, component: T) {
        components[type] = component
    }
}
