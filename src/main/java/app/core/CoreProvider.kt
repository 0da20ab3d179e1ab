package app.core

/**
 * A dependency provider of the object graph: get() gives the instance, which callers cast to
 * the type they need.
 */
typealias CoreProvider = javax.inject.Provider<Any?>
