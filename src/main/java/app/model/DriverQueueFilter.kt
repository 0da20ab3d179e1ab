package app.model

/**
 * The filter of the drivers queue list. Each field has a value that turns it off: -405 for
 * [type], -1 for [optionId], false for [onlyAuto]. The filter dialog sets the fields in place,
 * under the names of its chip groups: [typeId] for the type, [isTerminal] and [terminalId] for the
 * "terminal" chip and the option chips of the second group.
 */
data class DriverQueueFilter(
    var type: Int,
    var optionId: Int,
    var onlyAuto: Boolean,
) {
    var typeId: Int
        get() = type
        set(value) {
            type = value
        }

    var isTerminal: Boolean
        get() = onlyAuto
        set(value) {
            onlyAuto = value
        }

    var terminalId: Int
        get() = optionId
        set(value) {
            optionId = value
        }
}
