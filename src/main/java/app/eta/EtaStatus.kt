/*
 * Extends StatusResult with a list, etaList, and passes status and titled through unchanged.
 */
package app.eta

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class EtaStatus(status: ResponseStatus, titled: TitledBase?, @JvmField val etaList: List<*>) : StatusResult(status, titled)
