/*
 * Serialization error for an unknown field, built from either a message or a field index.
 */
package app.errors

open class UnknownFieldException : SerializationException {
    constructor(message: String) : super(message)
    constructor(index: Int) : super("An unknown field for index $index")
}
