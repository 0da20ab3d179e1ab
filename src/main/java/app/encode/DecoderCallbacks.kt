package app.encode

import com.bumptech.glide.load.Key
import java.io.File
import java.security.MessageDigest

/** The disk cache seen by a decoder: the cached file of a key, and the key's digest of an option. */
interface DecoderCallbacks {

    fun getCacheFile(key: Key): File?

    fun isCacheEnabled(): Boolean

    fun updateDigest(data: ByteArray?, extra: Any?, digest: MessageDigest)
}
