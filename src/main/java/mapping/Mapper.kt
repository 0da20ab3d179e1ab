package mapping

/** Maps one value to another (for example a value to the [source.Source] that continues a stream). */
fun interface Mapper {
    fun apply(value: Any?): Any?
}
