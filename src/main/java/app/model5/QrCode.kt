/*
 * Holds a status number, a code string, its QR URL and the time it stays valid.
 */
package app.model5

import java.util.Calendar

class QrCode(
    val status: Int,
    val code: String,
    val qr_url: String,
    val valid_until: Calendar
)
