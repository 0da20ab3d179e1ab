package app.qrblock

/** One group of equal-sized blocks of a version's error correction layout: count and data codewords. */
typealias EcBlock = com.google.zxing.qrcode.decoder.Version.ECB
