package factories

/** A provider whose value is built on each get(), under the name these callers use. */
typealias ProviderFactory = javax.inject.Provider<*>
