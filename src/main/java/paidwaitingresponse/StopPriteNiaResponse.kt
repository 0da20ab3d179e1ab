package paidwaitingresponse

/** The answer to stopping paid waiting, with the minutes and sum it added; it is [tariffs.RangeResponse]. */
typealias StopPriteNiaResponse = tariffs.RangeResponse
