// Stand-in for the camera object whose state CameraX hands to a state callback (internal in the
// library). The callback receives the source itself and reads nothing from it here.
package camerastate

interface StateSource
