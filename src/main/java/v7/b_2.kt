package v7

import android.os.Trace
import java.io.Closeable

/** Marks a traced section: [c] opens it, closing [a] ends it. */
object b_2 {
    @JvmField
    val a: Closeable = Closeable { Trace.endSection() }

    @JvmStatic
    fun c() {
        Trace.beginSection("writeHeaders")
    }
}
