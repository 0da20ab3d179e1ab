package search

import app.address2.AddressEntity
import app.error.DefaultError
import app.state2.ResponseStatus

/** An address search answer: its status, the error it reported and the addresses found. */
class ParseResult(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val addresses: List<AddressEntity>,
)
