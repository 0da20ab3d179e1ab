package crypto

/**
 * Data sent in the "turnovers" form (EncryptionMode.TURNOVERS): already encoded, with no key.
 */
internal class TurnoverPayload(data: String) : DeliverySpec(data)
