package crypto

/**
 * Data prepared for sending to the server: [data] as it goes on the wire, plain or encrypted.
 */
abstract class DeliverySpec(val data: String)
