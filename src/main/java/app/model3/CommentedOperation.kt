/*
 * Adds an optional comment to the type, date and three ids of OperationBase.
 */
package app.model3

import java.util.Calendar

class CommentedOperation internal constructor(
    type: OperationType,
    operationDate: Calendar,
    primaryId: Int,
    secondaryId: Int,
    tertiaryId: Int,
    val comment: String?
) : OperationBase(type, operationDate, primaryId, secondaryId, tertiaryId)
