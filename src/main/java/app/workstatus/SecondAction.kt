package app.workstatus

/** The second action of the work-status panel, next to the main one. */
sealed interface SecondAction

/** The parallel-orders action, shown with its fixed label and icon. */
object TextSecondAction : SecondAction
