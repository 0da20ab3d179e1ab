package app.notification

/**
 * How long an app notification lives: [TEMPORARY] ones only within their lifetime window,
 * [EXPIRES_AFTER] ones until they are dismissed. Parcelled by name.
 */
enum class DeliverySpec {
    TEMPORARY,
    EXPIRES_AFTER
}
