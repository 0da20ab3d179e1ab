package app.error

import app.data.error.TitledBase

/**
 * The error a server response carries, with the message shown for it. [DEFAULT] (also named
 * [GENERIC]) stands for a failure the response does not name: a request that got no usable
 * answer, reported as a network error as CameraUtils.parseResult does, so it is retried.
 */
abstract class DefaultError(message: String?) : TitledBase(message) {

    companion object {
        @JvmField
        val DEFAULT: DefaultError = TypedException(ErrorCode.NETWORK, null)

        @JvmField
        val GENERIC: DefaultError = DEFAULT
    }
}
