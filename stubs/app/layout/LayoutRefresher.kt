// Stand-in for the preview view's internal "attach to controller if ready" step that runs after a
// resize (CameraX keeps it private): it counts layout refreshes so a controller can tell that the
// preview it bound to has been laid out anew.
package app.layout

object LayoutRefresher {
    @Volatile
    var generation: Int = 0
        private set

    fun refreshLayout() {
        generation++
    }
}
