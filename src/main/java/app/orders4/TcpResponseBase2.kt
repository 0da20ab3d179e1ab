package app.orders4

/** The result the request handler gives for a sent request; one class serves both names. */
typealias TcpResponseBase2 = app.data.result.ExtendedStatusResult
