/*
 * Adds the two photo-check calls to TcpRequestHandler. fetchTemplates runs a PresenterCoroutine
 * block in the caller's scope and parses any JSON in the answer. sendPhotos hands the photos to
 * PhotoValidatorSendLambda, which encrypts them through networkCrypto2 and uploads them over the
 * inherited HTTP client. Neither call keeps state between calls.
 */
package app.orders4

import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager
import app.data.result.ExtendedStatusResult
import app.dispatch.DispatcherHolder
import app.settings2.PresenterCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import ui.item.ItemThumbnail
import java.util.concurrent.TimeUnit

/**
 * All seven constructor arguments pass unchanged to TcpRequestHandler; only networkCrypto is also
 * kept here.
 */
internal class ApiClient(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2
) : TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger
) {
    /**
     * Kept public so PhotoValidatorSendLambda can reach the crypto manager through its ApiClient
     * owner.
     */
    val networkCrypto2: NetworkCryptoManager = networkCrypto

    /** The scope the photo check requests run in. */
    val scope: DispatcherHolder
        get() = dispatchers

    /** The photo check state and templates (PHOTO_VALIDATOR_GET_STATE). */
    suspend fun fetchTemplates(selfCheck: Boolean): ExtendedStatusResult = coroutineScope {
        // The block is cast to a suspend receiver function and run in this coroutineScope; a
        // result of any other type than ExtendedStatusResult fails the cast with
        // ClassCastException.
        val result = (PresenterCoroutine(this@ApiClient, selfCheck, null, 9) as suspend CoroutineScope.() -> Any?)
            .invoke(this) as ExtendedStatusResult
        // An answer with JSON is read into the state and templates; one without passes as it came.
        val json = (result as? base.PultApiResponse)?.json
        if (json != null) mapper.apiResponseParser2.parseTemplatesResponse(result as base.PultApiResponse, json) else result
    }

    /** Sends the taken photos (PHOTO_VALIDATOR_SEND_PICS). */
    suspend fun sendPhotos(editPhotos: Boolean, selfCheck: Boolean, photos: List<ItemThumbnail>): ExtendedStatusResult =
        PhotoValidatorSendLambda(this, editPhotos, selfCheck, photos).invoke() as ExtendedStatusResult

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
        private val TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30)
    }
}
