package app.pritenia

/** What a paid-waiting or document operation ended with. */
abstract class OperationResult
