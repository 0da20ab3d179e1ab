package camerastate

/**
 * The cameras of the app and the state each is in; [registrations] is read and changed only while
 * holding [lock].
 */
class CameraStateRegistry {
    val lock = Any()

    val registrations: MutableMap<Any, CameraRegistration> = HashMap()
}
