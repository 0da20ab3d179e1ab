/*
 * Builds IOException messages for several failure kinds: a plain or formatted detail, a status
 * code appended to a message, or a fixed out-of-space text that keeps an IndexOutOfBoundsException
 * as the cause.
 */
package app.exception

import java.io.IOException
import java.util.Locale

class OutputException : IOException {
    constructor() {}

    constructor(detailMessage: String) : super(detailMessage) {}

    /**
     * Formats with the device locale, so if message uses %f, a lat of 55.75 renders as "55,750000"
     * where a comma is the decimal mark.
     */
    constructor(message: String, property: String, lat: Float, lng: Float) : super(String.format(Locale.getDefault(), message, property, lat, lng)) {}

    /**
     * A null message still yields text, for example "null, status code: 500".
     */
    constructor(statusCode: Int, cause: IOException?, message: String?) : super("$message, status code: $statusCode", cause) {
    }

    /**
     * Construct the `OutputException`.
     */
    constructor(indexOutOfBoundsException: IndexOutOfBoundsException?) : super(
        "CodedOutputStream was writing to a flat byte array and ran out of space.",
        indexOutOfBoundsException
    ) {
    }

    /**
     * Construct the `OutputException` with a message.
     */
    constructor(str: String, indexOutOfBoundsException: IndexOutOfBoundsException?) : super(
        "CodedOutputStream was writing to a flat byte array and ran out of space.: $str",
        indexOutOfBoundsException
    ) {}

    constructor(message: String?, code: Int) : super(message) {}
}
