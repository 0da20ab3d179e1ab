package app.qrformat

/**
 * The QR code data modes with their 4-bit mode indicator [bits]. The encoder switches on the
 * ordinal (1 numeric, 2 alphanumeric, 4 byte, 6 kanji), so the constants follow the standard's
 * order.
 */
enum class QrMode(val bits: Int) {
    TERMINATOR(0x0),
    NUMERIC(0x1),
    ALPHANUMERIC(0x2),
    STRUCTURED_APPEND(0x3),
    BYTE(0x4),
    ECI(0x7),
    KANJI(0x8),
}
