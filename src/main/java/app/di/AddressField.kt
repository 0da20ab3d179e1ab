package app.di

/**
 * The shared kind providers of [ProviderIds] under the names [DriverComponent] reads them by. Each
 * name is the same instance as its [ProviderIds] field, so both callers share one provider.
 */
object AddressField {
    /** Supplies the [DriverInfo] that repositories read the driver's arguments from. */
    @JvmField
    val REPOSITORY_ARGUMENTS: ServiceProvider = ProviderIds.first

    /** Supplies a new RadiusSettingsController on every call. */
    @JvmField
    val CLOCK_SOURCE: ServiceProvider = ProviderIds.second

    /** Supplies the shared Logger2. */
    @JvmField
    val LOGGER: ServiceProvider = ProviderIds.third

    /** Supplies a new CoroutineController on every call. */
    @JvmField
    val RIDE: ServiceProvider = ProviderIds.fourth

    /** Supplies the DriverUtils that the TCP session and the response parsers take. */
    @JvmField
    val TIME: ServiceProvider = ProviderIds.fifth
}
