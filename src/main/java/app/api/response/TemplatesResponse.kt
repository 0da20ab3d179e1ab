/*
 * A templates result with a caller-chosen status but never a base. The name and date may be null,
 * while the templates list is always present.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import ui.item.ItemThumbnail
import java.util.Calendar

class TemplatesResponse(
    status: ResponseStatus, responseCode: Int?, fromCache: Boolean?,
    val name: String?,
    val date: Calendar?,
    val templates: List<ItemThumbnail>
) : ExtendedStatusResult(status, null, fromCache, responseCode)
