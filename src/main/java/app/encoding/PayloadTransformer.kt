package app.encoding

/** Turns an event into the payload that is sent for it (SwitchDispatcher kind 4: a session event to its JSON bytes). */
interface PayloadTransformer {
    fun apply(input: Any?): Any?
}
