package app.camera

import observable.CaptureStage
import pipeline.RequestState

/** A capture request and its stages; the first stage's id names the request. */
class RequestBundle(val state: RequestState, val stages: ArrayList<CaptureStage>)
