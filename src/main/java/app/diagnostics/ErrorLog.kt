package app.diagnostics

import app.logging.Logger2

/** Notes map failures that the code recovers from, so they show in the app log. */
object ErrorLog {
    /** Logs that a map call failed or gave an unexpected result and the caller went on without it. */
    @JvmStatic
    fun report() {
        Logger2.log("ErrorLog", "map call failed, recovered")
    }
}
