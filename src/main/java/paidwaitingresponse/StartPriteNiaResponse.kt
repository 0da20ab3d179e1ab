package paidwaitingresponse

/** The answer to starting paid waiting, with the wait's start time; it is [tariffs.DateResponse]. */
typealias StartPriteNiaResponse = tariffs.DateResponse
