/*
 * Shared fields of every operation: its type, date and three integer ids.
 */
package app.model3

import java.util.Calendar

abstract class OperationBase internal constructor(
    val type: OperationType,
    val operationDate: Calendar,
    val primaryId: Int,
    val secondaryId: Int,
    val tertiaryId: Int
)
