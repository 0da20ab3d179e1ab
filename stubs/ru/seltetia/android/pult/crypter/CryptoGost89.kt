// Stand-in for the app's native crypter library (a JNI library that is not part of the sources).
// The driver's registration upload (app.driver.settings.RegistrationSuspendLambda) hands it the
// form data and the UT session key that crypto.UtNetworkCrypto agreed with the server. The
// stand-in encrypts with that key as the app's own code does for its encrypted payloads
// (app.crypto.CryptoUtils.encryptBase64: AES/CBC, Base64 without line breaks); the native
// library's own cipher is not known.
package ru.seltetia.android.pult.crypter

import app.crypto.CryptoUtils

object CryptoGost89 {

    /** [data] encrypted with [key], Base64-encoded; fails with IllegalStateException when it can't be encrypted. */
    @JvmStatic
    fun nativeGostEncrypt(data: String, key: String): String =
        CryptoUtils.encryptBase64(key, data) ?: throw IllegalStateException("Registration data could not be encrypted")
}
