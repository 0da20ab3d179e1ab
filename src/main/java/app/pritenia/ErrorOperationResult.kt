package app.pritenia

/** The operation failed; [message] is the text to show, or null for the default error text. */
class ErrorOperationResult(val message: String?) : OperationResult()
