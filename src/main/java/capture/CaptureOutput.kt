package capture

/** What a finished still capture hands back: the saved output's file results. */
typealias CaptureOutput = androidx.camera.core.ImageCapture.OutputFileResults
