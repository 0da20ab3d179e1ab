// Stand-in for ML Kit's start-up hook that the code scanner screen calls before its first scan:
// the lock that guards it and the one-time set-up of ML Kit with the screen's context. The set-up
// is the ML Kit stand-in's MlKit.initialize (see stubs/com/google/mlkit/common/MlKit.kt), which
// runs at once on the calling thread, so the executor ML Kit would run its start-up on is not used.
package app.scan

import android.content.Context
import com.google.mlkit.common.MlKit
import java.util.concurrent.Executor

object ScannerInitializer {
    /** Callers hold it around [initialize], so two screens never set ML Kit up at once. */
    @JvmField
    val LOCK = Any()

    /** Sets ML Kit up with [context]'s application once; later calls keep the first context. */
    @JvmStatic
    fun initialize(context: Context, @Suppress("UNUSED_PARAMETER") executor: Executor) {
        MlKit.initialize(context)
    }
}
