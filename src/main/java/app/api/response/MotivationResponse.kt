package app.api.response

import app.camera.MotivationLists
import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Answer to GET_NEW_MOTIVATION_DATA: the current and history motivation plans that SyncManager
 * keeps as its cached state.
 */
class MotivationResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val motivation: MotivationLists
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
