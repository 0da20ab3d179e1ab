package app.query

/**
 * Неизменяемый параметр запроса с ключом "loc".
 */
class ReadOnlyEntry(override val value: String) : Map.Entry<String, String> {
    /**
     * The key is always "loc"; instances differ only by value.
     */
    override val key: String = "loc"
}
