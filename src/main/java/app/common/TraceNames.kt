package app.common

/** Names of trace sections; the platform accepts at most 127 characters. */
object TraceNames {

    private const val MAX_LENGTH = 127

    @JvmStatic
    fun sectionName(name: String): String = if (name.length <= MAX_LENGTH) name else name.substring(0, MAX_LENGTH)
}
