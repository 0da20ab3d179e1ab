package keyedsource

/** Provides the component registered under keyed.BindingKey. */
interface KeyedProvider
