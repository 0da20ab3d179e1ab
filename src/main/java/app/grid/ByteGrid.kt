package app.grid

/** The QR module matrix: one byte per cell, -1 while empty, else 0 light or 1 dark. */
typealias ByteGrid = com.google.zxing.qrcode.encoder.ByteMatrix
