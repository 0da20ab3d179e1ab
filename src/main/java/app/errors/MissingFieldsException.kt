/*
 * Serialization error that holds the names of missing fields and may wrap another error of the
 * same kind.
 */
package app.errors

class MissingFieldsException (@JvmField val missingFields: List<String>, message: String?, cause: MissingFieldsException?) : SerializationException(message, cause)
