/*
 * Pairs a key string with its key id, both read-only.
 */
package id

class KeyPair(
    val key: String,
    val keyId: String)
