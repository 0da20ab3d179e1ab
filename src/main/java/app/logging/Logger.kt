package app.logging

/** Callers that log through Logger use the app log, [Logger2]. */
typealias Logger = Logger2
