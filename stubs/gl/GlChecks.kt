// Stand-in for CameraX's GL state checks (internal in the library).
package gl

object GlChecks {
    /** Throws unless the renderer's initialized flag is [expected]. */
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) {
        check(initialized == expected) {
            if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized"
        }
    }

    /** Throws unless called on [glThread]. */
    @JvmStatic
    fun checkGlThread(glThread: Thread?) {
        check(Thread.currentThread() === glThread) { "Method call must be called on the GL thread." }
    }
}
