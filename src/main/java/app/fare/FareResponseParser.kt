/*
 * Turns a server answer to a fare calculation into a FareResult carrying a status, an error and,
 * on success, a FareDetails of per-car prices. The static parseResponse first rejects answers that
 * are not successes or carry no data. It then branches on the JSON "status": three negative codes
 * become typed errors, 1 builds the price details, and anything else becomes a generic error.
 * Messages, status and errors come from helpers on the CameraUtils base imported as Context1.
 * Every result built from the JSON also carries the optional trans_id.
 */
package app.fare

import android.util.Base64
import app.camera.CameraUtils as Context1
import app.error.ErrorCode
import app.error.TypedException
import app.order2.ResponseMappingReference
import app.order3.TaxoTariff
import app.registration2.CarPrice
import app.registration2.FareDetails
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.utils.AppUtils
import org.json.JSONObject

/**
 * Парсер ответов сервера для запросов расчета стоимости проезда
 *
 * Преобразует ответы в структуры данных FareDetails
 * с информацией о ценах, маршрутах и тарифах
 */
class FareResponseParser : Context1() {

    /** Maps the answer to creating an order (OrderApiRepository's cache): the new order's id and balance. */
    fun responseMapping(response: ApiResponse): Any? = ResponseMappingReference(this, 0).invoke(response)

    companion object {

        /**
         * Парсит ответ сервера и создает структурированный результат
         *
         * @param orderId ID заказа для которого выполнен запрос
         * @param response ответ от сервера
         * @return FareResult с данными о стоимости и маршруте
         */
        fun parseResponse(orderId: String?, response: ApiResponse): FareResult {
            // Any ApiResponse that is not a SuccessResponse is reported as ERROR, with the error
            // Context1 derives from the whole response.
            val successResponse = response as? SuccessResponse
            if (successResponse == null) {
                return FareResult(ResponseStatus.ERROR, Context1.parseResponse(response))
            }

            // A data payload that is not a JSONObject throws ClassCastException here; only null
            // reaches the error branch.
            val jo = successResponse.data as JSONObject?
            if (jo == null) {
                return FareResult(ResponseStatus.ERROR, Context1.parseResponse(response))
            }

            // A missing status reads as 0. That matches no branch and ends in the generic error at
            // the bottom.
            val sts = jo.optInt("status")
            // This is null when trans_id is absent, and it is passed into every FareResult built
            // from this JSON.
            val transId = AppUtils.optIntOrNull(jo, "trans_id")

            // Status -4 maps to TRY_AGAIN, -3 to NEED_RELOAD_ORDER and -2 to ORDER_NOT_FOUND, each
            // with the server's custom message.
            when (sts) {
                -4 -> {
                    return FareResult(
                        ResponseStatus.ERROR,
                        TypedException(
                            ErrorCode.TRY_AGAIN,
                            Context1.getCustomMessage(jo)
                        ),
                        transId = transId
                    )
                }
                -3 -> {
                    return FareResult(
                        ResponseStatus.ERROR,
                        TypedException(
                            ErrorCode.NEED_RELOAD_ORDER,
                            Context1.getCustomMessage(jo)
                        ),
                        transId = transId
                    )
                }
                -2 -> {
                    return FareResult(
                        ResponseStatus.ERROR,
                        TypedException(
                            ErrorCode.ORDER_NOT_FOUND,
                            Context1.getCustomMessage(jo)
                        ),
                        transId = transId
                    )
                }
                1 -> {
                    // The timestamp records when the answer was parsed on the device, not a server
                    // time.
                    val details = FareDetails(
                        orderId = orderId,
                        timestamp = System.currentTimeMillis()
                    )

                    val jamRaw = jo.optInt("jam", 0)

                    val jRouteSummary = jo.optJSONObject("route_summary")
                    if (jRouteSummary != null) {
                        val totalTimeRaw = jRouteSummary.optInt("total_time")
                        val totalDistanceRaw = jRouteSummary.optInt("total_distance")
                        // Negative distances are clamped, so -5 is stored as 0 and 1200 stays
                        // 1200.
                        val totalDistance = if (totalDistanceRaw < 0) 0 else totalDistanceRaw
                        details.totalDistance = totalDistance
                    }

                    val pricesObj = jo.optJSONObject("prices")
                    if (pricesObj != null) {
                        val carIds = pricesObj.keys()
                        while (carIds.hasNext()) {
                            val carIdStr = carIds.next()

                            // Each key of "prices" is a car id string whose value must be a JSON
                            // object; otherwise getJSONObject throws JSONException.
                            val jp = pricesObj.getJSONObject(carIdStr)

                            val promoDiscountPrice = jp.optInt("promo_discount_price", 0)
                            // The stored price already has the promo discount taken off: a price
                            // of 500 with promo_discount_price 50 gives 450.
                            val price = jp.optInt("price", 0) - promoDiscountPrice
                            // driver_price and hash fall back to null when absent, unlike k_jam,
                            // which falls back to an empty string.
                            val driverPrice = jp.optString("driver_price", null)
                            val hash = jp.optString("hash", null)
                            val isDriverPrice = jp.optInt("is_driver_price", 0) == 1
                            val isOnlyMinimalkas = jp.optInt("is_minimalkas", 0) == 1
                            val discountProcUsed = jp.optInt("discount_proc_used", 0)
                            val procAIn = jp.optDouble("proc_a_in", 1.0)
                            val kJam = jp.optString("k_jam", "")

                            var taxoTariff: TaxoTariff? = null
                            val jTaxoTariff = jp.optJSONObject("taxo_tarif")
                            if (jTaxoTariff != null) {
                                val taxoUsed = jTaxoTariff.optLong("used", 0)
                                val isFixed = AppUtils.isBitSet(0, taxoUsed)
                                val isPrice = AppUtils.isBitSet(1, taxoUsed)
                                // A TaxoTariff is built only when AppUtils.isBitSet reports bit 0
                                // or bit 1 of "used"; otherwise the car price carries null. Its
                                // "fixed" value defaults to "-1".
                                if (isFixed || isPrice) {
                                    val freeWaitMin = jTaxoTariff.optDouble("free_wait_min")
                                    val priceWaitMin = jTaxoTariff.optDouble("price_wait_min")
                                    val priceKM = jTaxoTariff.optDouble("price_km")
                                    val priceMin = jTaxoTariff.optDouble("price_min")
                                    val price = jTaxoTariff.optDouble("price")
                                    val fixed = jTaxoTariff.optString("fixed", "-1")
                                    taxoTariff = TaxoTariff().apply {
                                        this.fixed = fixed
                                    }
                                }
                            }

                            // The whole price entry is kept as Base64 of its UTF-8 JSON text.
                            // NO_WRAP keeps the string free of line breaks.
                            val jCarPrice = jp.toString()
                            val base64EncodedCarPrices: ByteArray = jCarPrice.toByteArray(Charsets.UTF_8)
                            val base64Str = Base64.encodeToString(base64EncodedCarPrices, Base64.NO_WRAP)

                            val carPrice = CarPrice(
                                hash,
                                price,
                                promoDiscountPrice,
                                driverPrice,
                                isDriverPrice,
                                discountProcUsed,
                                procAIn,
                                kJam,
                                taxoTariff,
                                base64Str,
                            )

                            // Entries whose key is not an integer are dropped: "12" is stored
                            // under 12, while "eco" is skipped.
                            val carId = carIdStr.toIntOrNull()
                            if (carId != null) {
                                details.carPrices[carId] = carPrice
                            }
                        }
                    }

                    // The status of a status-1 answer comes from Context1.parseStatus rather than
                    // being fixed, and the error from parseError travels alongside the details.
                    val status = Context1.parseStatus(jo)
                    return FareResult(
                        status,
                        Context1.parseError(jo),
                        details,
                        transId
                    )
                }
            }
            // Any other status, including 0 or a missing one, yields ERROR without details.
            return FareResult(ResponseStatus.ERROR, Context1.parseError(jo), transId = transId)
        }
    }
}
