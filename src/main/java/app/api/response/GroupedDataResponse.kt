/*
 * Result with ResponseStatus.OK that holds both the full allData list and a separate groupedData
 * list; neither is nullable.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class GroupedDataResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val allData: ArrayList<*>,
    val groupedData: MutableList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
