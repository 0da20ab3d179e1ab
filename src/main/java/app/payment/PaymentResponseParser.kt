/*
 * Turns server answers for card binding and the saved-card list into result objects. Both methods
 * follow one pattern. A SuccessResponse whose data is a JSONObject is read field by field, with
 * status and error taken by the inherited parseStatus and parseError. Any other answer becomes an
 * ERROR result whose message comes from parseResponse, with an empty payload.
 */
package app.payment

import app.camera.CameraUtils
import app.card.CardInfo
import app.api.response.BalanceResult
import app.result.ListResponse
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject

class PaymentResponseParser : CameraUtils() {

    fun parsePaymentLink(response: ApiResponse): BalanceResult {
        if (response is SuccessResponse && response.data is JSONObject) {
            val status = parseStatus(response.data)
            val error = parseError(response.data)
            val url = response.data.optString("url")
            return BalanceResult(status, error, url)
        }
        // On failure the url is the empty string rather than null.
        return BalanceResult(ResponseStatus.ERROR, parseResponse(response), "")
    }

    fun parseCardList(response: ApiResponse): ListResponse {
        if (response is SuccessResponse && response.data is JSONObject) {
            val cards = ArrayList<CardInfo>()
            // A missing or non-array "array" field leaves the list empty, while status and error
            // are still read from the data.
            val array = response.data.optJSONArray("array")
            if (array != null) {
                val count = array.length()
                for (i in 0 until count) {
                    val obj = array.getJSONObject(i)
                    // Пропуск неактивных карт, если есть поле IsActive
                    if (obj.has("IsActive") && !obj.optBoolean("IsActive", true)) {
                        continue
                    }

                    val pan = obj.optString("CardName")
                    // Keeps the last four characters of CardName, so "430000******1234" gives
                    // "1234". A shorter name, or a missing one (optString gives ""), gives an
                    // empty string.
                    val last4 = if (pan.length >= 4) pan.substring(pan.length - 4) else ""
                    cards.add(
                        CardInfo(
                            id = obj.optString("CardId"),
                            number = pan,
                            last_four_digits = last4,
                            place_holder = obj.optString("CardHolder", "")
                        )
                    )
                }
            }
            return ListResponse(
                status = parseStatus(response.data),
                error = parseError(response.data),
                cards = cards
            )
        }
        return ListResponse(
            status = ResponseStatus.ERROR,
            error = parseResponse(response),
            cards = emptyList()
        )
    }
}
