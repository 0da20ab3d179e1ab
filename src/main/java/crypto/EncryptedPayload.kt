/*
 * A DeliverySpec that also carries the key id and key alongside its data.
 */
package crypto

internal class EncryptedPayload(encData: String, val encKeyId: String, val encKey: String) :
    DeliverySpec(encData)
