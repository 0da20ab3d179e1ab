/*
 * Groups child operations under a title, with all three ids set to zero.
 */
package app.model3

import java.util.Calendar

class OperationGroup(
    type: OperationType,
    operationDate: Calendar,
    val title: String,
    val children: List<OperationBase>
) : OperationBase(type, operationDate, 0, 0, 0)
