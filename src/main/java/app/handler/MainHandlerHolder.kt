package app.handler

import android.os.Handler
import android.os.Looper

/** One Handler on the main Looper, shared by the callers that post work to the main thread. */
class MainHandlerHolder private constructor() {
    val handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        private val holder: MainHandlerHolder by lazy { MainHandlerHolder() }

        @JvmStatic
        fun instance(): MainHandlerHolder = holder
    }
}
