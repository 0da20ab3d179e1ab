package camerax

/** The process-wide CameraX provider that a camera fragment binds its use cases through. */
typealias CameraProvider = androidx.camera.lifecycle.ProcessCameraProvider
