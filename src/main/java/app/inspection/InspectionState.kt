package app.inspection

/** How far the auto inspection the driver was asked for has got. */
enum class InspectionState {
    AUTO_INSPECTION_SENDED,
    AUTO_INSPECTION_NOT_PASSED
}
