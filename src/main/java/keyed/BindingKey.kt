package keyed

/** The type under which a keyed provider (keyedsource.KeyedProvider) is registered. */
interface BindingKey
