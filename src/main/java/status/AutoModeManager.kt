package status

/** Holds the automatic order taking mode that the server last reported. */
object AutoModeManager {
    @Volatile
    var mode: AutoMode = AutoMode.ENABLED
        private set

    fun set(mode: AutoMode) {
        this.mode = mode
    }
}
