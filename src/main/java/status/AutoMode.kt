package status

/** Whether the server lets the driver take orders automatically. */
enum class AutoMode {
    ENABLED,
    DISABLED
}
