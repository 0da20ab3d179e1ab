package app.loader

/** The outcome of loading an image or QR code: the image, or the error to show. */
abstract class ActionResult
