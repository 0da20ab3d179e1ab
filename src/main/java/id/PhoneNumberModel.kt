/*
 * Named phone number with a client flag; equality compares all three fields.
 */
package id

data class PhoneNumberModel(
    val phone: String,
    val name: String,
    val is_client: Boolean
)
