package crypto

import app.crypto.CryptoUtils
import java.math.BigInteger
import java.security.SecureRandom

/**
 * The Diffie-Hellman exchange the network keys are agreed with. The client picks the group and
 * sends it with its public value; the server answers with its own public value, and both sides
 * keep the MD5 hex digest of the shared value as the AES key.
 */
internal class KeyExchange {
    /** The 2048-bit MODP group of RFC 3526 (group 14). */
    val modulus: BigInteger = MODULUS

    companion object {
        /** The group's prime, shared with the key agreement's value holder (support.Toolkit). */
        @JvmField
        val MODULUS: BigInteger = BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A0879" +
            "8E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B" +
            "0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA4836" +
            "1C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804" +
            "F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6" +
            "955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF",
            16
        )
    }

    val base: BigInteger = BigInteger.valueOf(2L)

    /** This side's secret, a 512-bit probable prime; one per exchange. */
    private val secret: BigInteger = BigInteger.probablePrime(512, SecureRandom())

    /** The value sent to the server: base^secret mod modulus. */
    val publicValue: BigInteger
        get() = base.modPow(secret, modulus)

    /**
     * The AES key agreed with a server that answered [serverPublic] (a decimal string): the MD5 hex
     * digest of serverPublic^secret mod modulus, written in decimal.
     */
    fun sharedKey(serverPublic: String): String =
        CryptoUtils.md5Hex(BigInteger(serverPublic).modPow(secret, modulus).toString())
}
