/*
 * Holds stateless helpers: AES/CBC encryption and decryption of strings that take both key and IV
 * from one key string and carry the ciphertext as Base64, a raw-byte AES decrypt, an in-place byte
 * shuffle driven by the digits of the key's character-code sum, an MD5 hex digest, and a
 * reversible text code in which encodeText and decodeText invert each other. No method keeps
 * state, so calls may come in any order.
 */
package app.crypto

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs

object CryptoUtils {
    /**
     * Indexed by a 4-bit nibble (0..15) in md5Hex.
     */
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Never throws: a key under 16 bytes, bad Base64, a wrong key or bad padding each print a
     * stack trace and return null.
     */
    fun decryptBase64(key: String, str: String): String? {
        try {
            val bytesQ = key.toByteArray()
            // The IV is the first 16 key bytes, and the whole key byte array is also the AES key,
            // so the key must encode to 16, 24 or 32 bytes.
            val iv = bytesQ.copyOfRange(0, 16)
            val textRaw = str.toByteArray()
            try {
                val textRawDecoded = android.util.Base64.decode(textRaw, android.util.Base64.NO_WRAP)
                val ivSpec: IvParameterSpec = IvParameterSpec(iv)
                val skeySpec =
                    SecretKeySpec(bytesQ, "AES")

                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
                return String(cipher.doFinal(textRawDecoded))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses the same key and IV derivation as decryptBase64 and returns Base64 without line breaks,
     * or null on any failure.
     */
    fun encryptBase64(key: String, str: String): String? {
        try {
            val bytesQ = key.toByteArray()
            val iv = Arrays.copyOfRange(bytesQ, 0, 16)
            val bytesG = key.toByteArray()
            val textRaw = str.toByteArray()
            val ivSpec = IvParameterSpec(iv)
            val skeySpec =
                SecretKeySpec(bytesG, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
            val encrypted = cipher.doFinal(textRaw)
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Walks the array backwards, swapping each byte with the one a key-derived offset ahead of it.
    fun shuffleBytes(key: String, encoded: ByteArray) {
        // The decimal digits of the key's character-code sum become swap offsets, e.g. key "ab"
        // gives 97 + 98 = 195 and offsets 1, 9, 5.
        var r = 0L
        for (i in key.indices) {
            r += key[i].code.toLong()
        }
        // An empty key gives r = 0 and q = ['0'], so qCount is never zero and each swap is a
        // no-op.
        val q = r.toString().toCharArray()
        val qCount = q.size
        val encodedLength = encoded.size
        for (i in 0 until encodedLength) {
            val index = encodedLength - i - 1
            // The digit is picked by position modulo digit count; for key "ab" and 4 bytes,
            // positions 3, 2, 1 get 1, 5, 9 and fall past the end, so only position 0 swaps with
            // 1.
            val modifier = q[index % qCount].toString().toInt()
            val newIndex = index + modifier
            if (newIndex < encodedLength) {
                val tmp = encoded[index]
                encoded[index] = encoded[newIndex]
                encoded[newIndex] = tmp
            }
        }
    }

    /**
     * Unlike decryptBase64, any cipher exception reaches the caller.
     */
    fun decryptAes(ivBytes: ByteArray, keyBytes: ByteArray, textBytes: ByteArray): ByteArray {
        val ivSpec: IvParameterSpec = IvParameterSpec(ivBytes)
        val skeySpec =
            SecretKeySpec(keyBytes, "AES")

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
        return cipher.doFinal(textBytes)
    }

    fun md5Hex(text: String): String {
        val md = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            // A missing MD5 provider is rethrown unchecked.
            throw IllegalArgumentException(e)
        }
        val digest = md.digest(text.toByteArray())
        // High nibble first; masking drops the sign extension, so byte -1 gives "ff" and the
        // result has 32 characters.
        return digest.joinToString("") {
            "${HEX_DIGITS[(it.toInt() and 0xf0) ushr 4]}${HEX_DIGITS[it.toInt() and 0x0f]}"
        }
    }

    // Inverse of encodeText: a '1' after a character marks it as shifted by 64.
    @JvmStatic
    fun decodeText(str: String): String {
        // The trailing 'q' lets the last real character form a two-character slice; the loop ends
        // before 'q' can start a slice.
        val correctedSource = "${str}q"
        val decoding: MutableList<String> = mutableListOf()
        var i = 0
        while (i < correctedSource.length - 1) {
            var slice = correctedSource.substring(i, i + 2)
            // A following '1' is the shift flag and is skipped; encodeText never emits '1' as a
            // data character.
            if (slice[1] == '1') {
                i++
            } else {
                // Unflagged characters get a '0' flag.
                slice = if (slice.length > 2) {
                    "${slice.substring(0, 1)}0${slice.substring(2)}"
                } else "${slice.substring(0, 1)}0"
            }

            // Stored flag first, e.g. ")1" becomes "1)".
            decoding.add("${slice[1]}${slice[0]}")
            i++
        }

        var result: String? = ""
        for (j in decoding.indices) {
            val value = decoding[j]
            val code = value[1].code

            // Reverses the ranges of encodeText and maps '(', ')', '0' back to 0, 1, 2.
            var QLetter = when {
                code >= 97 -> code - 59
                code >= 65 -> code - 53
                code >= 50 -> code - 47
                code == 40 -> 0
                code == 41 -> 1
                code == 48 -> 2
                else -> code
            }
            // Tracing ")1": ')' is 41, giving 1, plus 64 gives 65, 'A'.
            if ("${value[0]}".toInt() > 0) {
                QLetter += 64
            }
            result += "${QLetter.toChar()}"
        }
        return result as String
    }

    /**
     * Codes above 127 give a value past 63, written as a space that decodeText does not restore.
     */
    @JvmStatic
    fun encodeText(str: String): String {
        var encoded: String? = ""
        for (i in 0 until str.length) {
            val charCode = str[i].code
            val shifted = if (charCode > 63) 1 else 0
            // Codes 64..127 become 0..63, e.g. 'A' (65) gives 1 with flag 1.
            var QLetter = if (charCode > 63) {
                abs(64 - charCode)
            } else {
                charCode
            }

            // None of the four ranges yields '1', keeping the flag distinct.
            var QQ = when (QLetter) {
                in 0..2 -> {
                    charArrayOf('(', ')', '0')[QLetter]
                }

                in 3..11 -> {
                    (QLetter + 47).toChar()
                }

                in 12..37 -> {
                    (QLetter + 53).toChar()
                }

                in 38..63 -> {
                    (QLetter + 59).toChar()
                }

                else -> {
                    ' '
                }
            }

            val combined = "$shifted${QLetter.toChar()}$QQ"

            val sQ = "${combined[0]}"
            // The mapped character comes first, then '1' if shifted.
            encoded += "${combined[2]}"
            if (sQ.toInt() > 0) {
                encoded += "${combined[0]}"
            }
        }
        return encoded as String
    }
}
