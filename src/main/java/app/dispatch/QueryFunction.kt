package app.dispatch

/** A query run on an open database, giving its result (SwitchDispatcher: the transport contexts with events). */
interface QueryFunction {
    fun apply(input: Any?): Any?
}
