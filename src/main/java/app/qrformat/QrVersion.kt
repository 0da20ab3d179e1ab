package app.qrformat

/** A QR code version (1..40) with its codeword count, EC blocks per level and alignment centres. */
typealias QrVersion = com.google.zxing.qrcode.decoder.Version
