package app.pritenia

/** The operation went through and has nothing to report. */
object EmptyOperationResult : OperationResult()
