package app.places

import app.data.result.ResponseParser
import app.di.DriverInfo
import app.di.ScopedProvider
import app.inject.InstanceProvider
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.network2.NetworkClient2
import geocode.ContextScope
import javax.inject.Provider

/**
 * Creates either a [MapSearchRepository] or an [NetworkClient2], depending on the constructor used.
 */
class DependencyProvider : InstanceProvider {
    private val variant: Int
    private val source: Any
    private val firstProvider: Provider<*>
    private val secondProvider: Provider<*>

    constructor(
        httpClientProvider: Provider<*>,
        argumentsProvider: Provider<*>,
        geocoderProvider: ScopedProvider
    ) {
        variant = 0
        firstProvider = httpClientProvider
        secondProvider = argumentsProvider
        source = geocoderProvider
    }

    constructor(
        module: AppHelpers,
        loggerProvider: Provider<*>,
        cacheValidatorProvider: Provider<*>
    ) {
        variant = 1
        source = module
        firstProvider = loggerProvider
        secondProvider = cacheValidatorProvider
    }

    /**
     * variant is fixed by the constructor used: 0 builds a MapSearchRepository, any other value an
     * NetworkClient2. Every get() asks the providers again and returns a new instance.
     */
    override fun get(): Any = when (variant) {
        0 -> {
            val httpClient = firstProvider.get() as NetworkClient2
            val repositoryArgumentsProvider = secondProvider.get() as DriverInfo
            // In variant 0, source holds the ScopedProvider. Each cast throws ClassCastException
            // if a provider returns another type.
            val geocoder = (source as ScopedProvider).get() as ContextScope
            MapSearchRepository(httpClient, repositoryArgumentsProvider, geocoder)
        }
        else -> {
            val logger = firstProvider.get() as Logger2
            val cacheValidator = secondProvider.get() as ResponseParser
            NetworkClient2(null, logger, cacheValidator)
        }
    }
}
