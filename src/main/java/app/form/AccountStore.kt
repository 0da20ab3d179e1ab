package app.form

import app.maps.util.AppType

/**
 * The services (app types) a driver can have an account in with this build: the supported
 * registration services that the build allows, worked out once on first use.
 */
object AccountStore {

    @Suppress("UNCHECKED_CAST")
    private val services: List<AppType> by lazy(SwitchedInitializer(0) as () -> List<AppType>)

    /** The services, worked out on the first call. */
    @JvmStatic
    fun getOrCreate(): List<AppType> = services

    /** The same list as [getOrCreate]. */
    @JvmStatic
    fun getAll(): List<AppType> = services

    /** The services the driver can pick an account in at login. */
    @JvmStatic
    fun getSavedAccounts(): List<AppType> = services
}
