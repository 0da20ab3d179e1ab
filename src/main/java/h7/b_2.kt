package h7

/**
 * A provider as the app's dependency graph hands it round: get() gives the instance (a new one or
 * a kept one, as the provider decides); callers cast it to the type they asked for.
 */
typealias b_2 = javax.inject.Provider<Any?>
