package httpclient

import app.data.result.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import crypto.UtNetworkCrypto

/**
 * The HTTP client of the UT (registration and vehicle) requests: the common client, with the UT
 * key set encrypting the queries and decoding the answers.
 */
class UtHttpClient(
    crypto: UtNetworkCrypto,
    logger: Logger2,
    parser: ResponseParser
) : NetworkClient2(crypto, logger, parser)
