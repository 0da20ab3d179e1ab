package app.common2

/**
 * Each construction without an explicit sequence takes the next value of the shared
 * DateField.errorSequence counter.
 */
data class ErrorInfo(
    val code: Int,
    val sequence: Int = DateField.errorSequence++,
    val enabled: Boolean = false
) {

    // code is weighted by 31 * 31
    override fun hashCode(): Int = (code * 961 + sequence) * 31 + enabled.hashCode()

    override fun toString(): String = "ERROR code=$sequence"
}
