package app.repository

import app.di.DriverInfo
import app.key.ApiResult
import app.network2.NetworkClient2

class NetworkRepository(
    val httpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {
    /**
     * Each repository creates its own AnalyticsEvent store.
     */
    val store = AnalyticsEvent()
}
