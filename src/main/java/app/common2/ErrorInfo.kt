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

    /** The form MessageResources uses: [sequence] as given; a [flags] value without the 4 bit (10, 2) marks it enabled. */
    constructor(code: Int, sequence: Int, flags: Int) : this(code, sequence, flags and 4 == 0)

    // code is weighted by 31 * 31
    override fun hashCode(): Int = (code * 961 + sequence) * 31 + enabled.hashCode()

    override fun toString(): String = "ERROR code=$sequence"
}
