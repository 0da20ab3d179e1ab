// Stand-in for CameraX's capture result dispatcher in its Camera2 layer (internal in the library):
// the listeners still waiting for a result. Each result is offered to them (TaskRunnable's last
// kind).
package capture

class CaptureResultDispatcher {
    @JvmField
    val listeners = HashSet<CaptureListener>()
}
