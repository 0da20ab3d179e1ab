package app.qrbits

import com.google.zxing.common.StringUtils
import java.nio.charset.Charset

/** Charsets the QR encoder needs beyond the default byte-mode charset. */
object CharsetSupport {
    /** Shift JIS for kanji mode, or null where the platform does not support it. */
    val shiftJis: Charset? = StringUtils.SHIFT_JIS_CHARSET
}
