/*
 * A DeliverySpec that carries only its data, with no key fields.
 */
package crypto

internal class PlainPayload(data: String) : DeliverySpec(data)
