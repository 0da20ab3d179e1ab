package app.model

/**
 * The filter of the drivers queue list. Each field has a value that turns it off: -405 for
 * [type], -1 for [optionId], false for [onlyAuto].
 */
data class DriverQueueFilter(
    val type: Int,
    val optionId: Int,
    val onlyAuto: Boolean,
)
