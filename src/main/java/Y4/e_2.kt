package Y4

import android.util.Base64

/** A binary-to-text encoding: [c] encodes bytes. [d] is standard base64 with padding. */
class e_2 private constructor(private val flags: Int) {

    fun c(data: ByteArray): String = Base64.encodeToString(data, flags)

    companion object {
        @JvmField
        val d = e_2(Base64.NO_WRAP)
    }
}
