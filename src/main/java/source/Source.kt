package source

import sink.Sink

/** A publisher of values: each [Sink] handed to [subscribe] receives its stream. */
interface Source<T> {
    fun subscribe(s: Sink<*>)
}
