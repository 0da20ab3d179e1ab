package futures

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs each task on the main thread: at once when already there, else posted to the main Looper. */
enum class MainExecutor : Executor {
    INSTANCE;

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run()
        } else {
            handler.post(command)
        }
    }
}
