package cameraimpl

/** A capture session of a camera, which the camera keeps while the session's release is pending. */
typealias CameraState2 = android.hardware.camera2.CameraCaptureSession
