package stats

/** Whether the usage statistics are collected and sent. */
enum class StatsMode {
    DISABLED,
    ENABLED
}
