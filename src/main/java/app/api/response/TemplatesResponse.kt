package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import java.util.Calendar

/**
 * The caller picks the status, the base is always null, and name and date may be null.
 */
class TemplatesResponse(
    status: ResponseStatus, responseCode: Int?, fromCache: Boolean?,
    val name: String?,
    val date: Calendar?,
    val templates: List<String>
) : ExtendedStatusResult(status, null, fromCache, responseCode)
