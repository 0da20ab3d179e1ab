package pipeline

import capture.CaptureFailure

/** A failed capture request, as the pipeline's error listener receives it. */
class CaptureError(val requestId: Int, val failure: CaptureFailure)
