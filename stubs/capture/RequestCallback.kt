// Stand-in for the camera's capture callback of one request (internal in CameraX): the tracker of
// the request its results belong to.
package capture

class RequestCallback(@JvmField val tracker: RequestTracker)
