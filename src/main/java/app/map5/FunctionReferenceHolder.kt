/*
 * Stores a kind number and a function; the cast means any Function1 that is not a
 * FunctionReferenceImpl throws at construction.
 */
package app.map5

import kotlin.jvm.internal.FunctionReferenceImpl

class FunctionReferenceHolder(kind: Int, function: Function1<*, *>) {
    val kind: Int
    val function: FunctionReferenceImpl
    
    init {
        this.kind = kind
        this.function = function as FunctionReferenceImpl
    }
}
