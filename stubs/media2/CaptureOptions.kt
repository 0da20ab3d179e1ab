// Stand-in for the camera library's capture session parameters (CameraX keeps its camera2 session
// compat internals private): the handler the session's capture callbacks run on. Own code,
// written from its reader app.camera3.ComponentHolder (captureBurst2, setRepeatingRequest2).
package media2

import android.os.Handler

class CaptureOptions(@JvmField val handler: Handler?)
