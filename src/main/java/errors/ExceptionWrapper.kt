package errors

/**
 * A failed check: an illegal state the code ran into, or a native library that the APK does not
 * hold for any of the device's ABIs.
 */
class ExceptionWrapper(message: String?) : RuntimeException(message) {

    /** A failed state check; [kind] tells which check it was. */
    constructor(message: String?, @Suppress("UNUSED_PARAMETER") kind: Int) : this(message)

    /** [library] was not found for [abis]; the APK holds it only for [foundAbis]. */
    constructor(library: String, abis: Array<String>, foundAbis: Array<String>) :
        this("No $library for ${abis.joinToString()}; the APK has it for: ${foundAbis.joinToString()}")
}
