/*
 * Pairs two operation lists, offers and bought, built from grouped detailing data.
 */
package app.coroutines3

import app.model3.OperationBase

class OfferGroups(val offers: List<OperationBase>, val bought: List<OperationBase>)
