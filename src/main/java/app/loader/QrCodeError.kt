package app.loader

/** A QR pay image that could not be had, with the server's [message] when it gave one. */
class QrCodeError(val message: String?) : ActionResult()
