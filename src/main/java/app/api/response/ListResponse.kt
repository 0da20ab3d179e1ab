/*
 * A StatusResult with a caller-set status and base plus a list of strings whose entries may be
 * null.
 */
package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class ListResponse (
    status: ResponseStatus,
    base: TitledBase?,
    val list: List<String?>
) : StatusResult(status, base)
