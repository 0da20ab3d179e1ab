package app.model.result

import app.orders2.MessageModel

/**
 * Carries a MessageModel reason as a DetailsView.
 */
class BlockReasonResult(
    val reason: MessageModel,
) : DetailsView()
