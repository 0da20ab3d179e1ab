package qualifiers

/** Marks the executor for work that may block, such as disk or network I/O. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class BlockingQualifier
