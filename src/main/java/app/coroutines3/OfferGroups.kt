package app.coroutines3

/**
 * offers holds the response's allData, and bought holds its groupedData.
 */
class OfferGroups(val offers: List<Any>, val bought: List<Any>)
