package app.model.result

import app.orders2.MessageModel
import loading.PoolResult

/**
 * Carries a MessageModel reason as a PoolResult.
 */
class BlockReasonResult(
    val reason: MessageModel,
) : PoolResult()
