package camerastate

/** One camera known to a [CameraStateRegistry], with the state it was last marked in. */
class CameraRegistration(@Volatile var state: InternalCameraState)
