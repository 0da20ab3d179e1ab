package app.common2

/**
 * The running number given to each [ErrorInfo] built without one, so that two reports of the
 * same error can be told apart.
 */
object DateField {
    @JvmField
    var errorSequence = 0
}
