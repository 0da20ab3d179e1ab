// Stand-in for the CameraX view part that hands a new surface request to its preview view from
// the main thread (internal to camera-view): [container] is the preview view.
package app.dispatch2

class PreviewHolder(val container: DependencyContainer)
