package testsupport

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Gives the app's CrashHandler the previous default handler that a device always has (there, the
 * runtime's, which ends the app): without one it calls exitProcess and ends the whole test JVM.
 * Here an uncaught exception on a background thread is printed with its thread's name.
 */
class UncaughtExceptionsPrinted : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("Uncaught exception on ${thread.name}:")
            e.printStackTrace()
        }
    }
}
