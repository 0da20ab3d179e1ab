/*
 * Runs one of three order or fuel card actions selected by kind, with target and argument cast to
 * the types each branch expects. Kind 0 sends fare changes for an Order through a PriteNiaHelper's
 * repository and copies the returned values back into the order. Kind 1 drives a
 * FuelCardsPresenter refill by running a new kind 2 instance on the session storage's dispatcher,
 * and kind 2 builds and sends the refill request. The presenter path then maps the StatusResult
 * onto view messages.
 */
package app.pritenia

import app.dispatch.DispatcherHolder
import app.data.result.StatusResult
import app.servers.RequestType
import app.orders4.FuelCardsRepository
import kotlinx.coroutines.withContext
import app.api.response.ErrorCodeResponse
import app.api.response.ErrorIndexResponse
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter
import app.order3.Order

class FuelCardActionLambda(
  private val kind: Int,
  private val amount: Int,
  private val status: Int,
  private val target: Any?,
  private val argument: Any?,
) {

  /**
   * Any kind other than 0 or 1 runs the refill. A target or argument of the wrong type throws
   * ClassCastException in the chosen branch.
   */
  suspend fun run(): Any? =
    when (kind) {
      0 -> runPayment()
      1 -> runFuelCardsPresenter()
      else -> runRefill()
    }

  private suspend fun runPayment(): Any {
    val t = target as PriteNiaHelper
    val r = argument as Order
    val orderId = r.orderId
    val repository = t.repository
    // -1 is sent for a value that matches the order's current one
    val ppMin4 = if (amount == r.maxFare && (amount != 0 || r.cashOnly)) -1 else amount
    // status goes out as-is unless it equals the order's roundTrip, in which case -1 is sent.
    val ppMin = if (status != r.roundTrip) status else -1
    val resp =
      withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
        repository.updatePriteNia(r.orderId, ppMin4, ppMin)
      }

    // Each returned field is applied only when present. The order is changed in place before
    // onOrderUpdated receives it.
    if (resp.isOk) {
      resp.ppMin?.let {
        val value = it.toInt()
        Order.log("$orderId set_pp_min $value")
        r.roundTrip = value
      }
      resp.ppMin4?.let {
        val value = it.toInt()
        Order.log("$orderId set_pp_min_4 $value")
        r.maxFare = value
        r.cashOnly = true
      }
      resp.waitingPrice?.let {
        val value = it.toInt()
        Order.log("$orderId set_waiting_price $value")
        // The new waiting price replaces minFare inside cost. For example, cost 500 with minFare
        // 100 and a value of 150 becomes 550.
        r.cost = r.cost - r.minFare + value
        r.minFare = value
      }
      resp.waitingStatus?.let { r.priority = it.toInt() }
      t.onOrderUpdated(r)
      return EmptyOperationResult
    } else {
      val text = resp.response?.let { t.apiErrorUtils.resolveErrorMessage(it) }
      // text is null when there is no response or it resolves to nothing.
      return ErrorOperationResult(text)
    }
  }

  private suspend fun runFuelCardsPresenter() {
    val t = target as FuelCardsPresenter
    t.viewState.showProgress()
    val r = t.sessionStorage
    val cardId = argument as String
    val resp =
      withContext((r.dispatchers as DispatcherHolder).dispatcher) {
        // The kind 2 instance receives the session storage as its FuelCardsRepository target and
        // cardId as its argument. Its result must be a StatusResult, or the cast throws.
        FuelCardActionLambda(2, amount, status, r, cardId).run()
      } as StatusResult

    t.viewState.hideRefillProgress()
    val response = resp.response
    if (resp.isOk) {
      t.viewState.showRefillSuccess()
      t.viewState.showMessageBox()
    } else {
      // An ErrorIndexResponse shows balance and limit. An ErrorCodeResponse shows a positive card
      // limit first, then a positive card count, and otherwise error text. Any other failure shows
      // error text resolved from the response when present, falling back to the default message.
      if (resp is ErrorIndexResponse) {
        t.viewState.showCardBalance(resp.balance, resp.limit)
      } else {
        if (resp is ErrorCodeResponse) {
          when {
            resp.cardLimit > 0 -> {
              t.viewState.showCardLimit(resp.cardLimit)
            }
            resp.cardCount > 0 -> {
              t.viewState.showCardCount(resp.cardCount)
            }
            else -> {
              var text: String? = null
              if (response != null) {
                text = t.apiErrorUtils.resolveErrorMessage(response)
              }
              if (text == null) {
                text = t.apiErrorUtils.getDefaultErrorMessage()
              }
              t.viewState.showErrorText(text)
            }
          }
        } else {
          var text: String? = null
          if (response != null) {
            text = t.apiErrorUtils.resolveErrorMessage(response)
          }
          if (text == null) {
            text = t.apiErrorUtils.getDefaultErrorMessage()
          }
          t.viewState.showErrorText(text)
        }
      }
    }
  }

  private suspend fun runRefill(): Any? {
    val t = target as FuelCardsRepository
    val type = RequestType.REFILL_FUEL_CARD_BALANCE
    val builder = t.createQuery(type)
    // sum, card_id and status are the refill parameters added to the query.
    builder.putInt("sum", amount)
    builder.putString("card_id", argument as String)
    builder.putInt("status", status)
    // The result is returned unchanged; runFuelCardsPresenter casts it to StatusResult.
    return t.performGeolocatedRequestAsync(type, builder)
  }
}
