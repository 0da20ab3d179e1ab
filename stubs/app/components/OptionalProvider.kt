// Stand-in for Firebase components' OptionalProvider (package-private in the library): a provider
// that is set at most once, later than it is handed out; [callback] hears when it is set.
package app.components

class OptionalProvider<T> {
    /** The provider once set, [UNSET] before. */
    @JvmField
    @Volatile
    var value: Any? = UNSET

    /** Waits for the provider; taken and cleared when it is set. */
    @JvmField
    var callback: ProvideCallback<T>? = null

    companion object {
        @JvmField
        val UNSET: Any = Any()
    }
}
