// Stand-in for CameraX's observed result (internal in the library): one value published through
// the camera's LiveData.
package cameracore

class ObservedValue(@JvmField val value: Any?)
