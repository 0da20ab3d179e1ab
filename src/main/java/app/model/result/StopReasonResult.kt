/*
 * A StopState variant carrying a single MessageModel as its reason.
 */
package app.model.result

import app.orders2.MessageModel

class StopReasonResult(
    val reason: MessageModel,
) : StopState()
