// Stand-in for the camera library's surface-closed failure (CameraX's
// DeferrableSurface.SurfaceClosedException): configuring a session failed because [identifier],
// one of its surfaces, was already closed. Own code, written from its reader
// app.camera3.ComponentHolder (onFailure, kind 3).
package core

class CameraStateException(message: String?, @JvmField val identifier: Any?) : Exception(message)
