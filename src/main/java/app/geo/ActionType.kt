package app.geo

/**
 * An action the debug tools (or a server command) ask the app for. Parcelled by name.
 */
enum class ActionType {
    APPLY_DRIVER_UPDATE,
    ADD_SERVER_IP,
    RESET_ADDITIONAL_SERVERS,
    SEND_LOG_PREVIOUS_HOUR,
    SEND_LOG_CURRENT_HOUR,
    SEND_LOG_CURRENT_DAY,
    SEND_SPECIFIC_LOG_FILE_DAY,
    SEND_ADDITIONAL_LOG,
    OPEN_LOG_FILE_FOR_SENDING,
    PURGE_LOG_DIRECTORY,
    SHOW_PARTICIPATE_DIALOG,
    START_TICK_DEBUG,
    SEND_SEQ_EVENT,
    CLEAR_LOCAL_DATA
}
