/*
 * Pairs a phone string with a boolean flag, both read-only.
 */
package app.coroutines3

class PhoneInput(
    val phone: String,
    val flag: Boolean,
)
