package app.qrformat

/**
 * The QR code data modes with their 4-bit mode indicator and character-count widths, as the QR
 * library defines them. The encoder switches on the ordinal (1 numeric, 2 alphanumeric, 4 byte,
 * 6 kanji), which is the standard's order that the library keeps.
 */
typealias QrMode = com.google.zxing.qrcode.decoder.Mode
