package support

import crypto.KeyExchange
import java.math.BigInteger

/**
 * The values of one Diffie-Hellman key agreement (kind 25, the only kind built; C6.l_2 kind 20):
 * the group's [base] (2) and [modulus] (the 2048-bit group of [KeyExchange]), and this side's
 * [secret], which stays null until the caller picks one and is then kept for the whole exchange.
 */
class Toolkit(val kind: Int) {

    @JvmField
    val base: Any? = BigInteger.valueOf(2L)

    @JvmField
    var secret: Any? = null

    fun modulus(): BigInteger = KeyExchange.MODULUS
}
