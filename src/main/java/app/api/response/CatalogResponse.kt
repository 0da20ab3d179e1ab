/*
 * Result with ResponseStatus.OK that bundles the products, codes and groups collections with a
 * total count; all four are non-null.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CatalogResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val products: ArrayList<*>,
    val codes: ArrayList<*>,
    val groups: HashMap<*, *>,
    val total: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
