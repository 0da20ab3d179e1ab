/*
 * Turns one argument into a result according to an integer kind chosen at construction. Most kinds
 * take a network response and build a typed result object. A few kinds pass a tariff set to a
 * bound presenter or trigger the dispatcher. The secondary constructor derives the
 * function-reference owner class, method name and JVM signature from the same kind, so the
 * companion's metadata and the matching branch in invoke must change together. Response kinds
 * share one shape: a SuccessResponse with a present body is read field by field, while a missing
 * body or any other response yields an ERROR result with an empty, zero or null payload.
 */
package app.order2

import base.PultApiResponse
import app.util.date.DateFormats
import app.holder.Dispatcher
import app.error.DefaultError
import app.error.ErrorCode
import app.error.TypedException
import app.json.jsonIndexIterator
import jsonutils.optIntOrNull
import kotlin.jvm.internal.FunctionReferenceImpl
import app.remote.OrderListParser as OrderParser
import orderresponse.CreateOrderResponse
import org.json.JSONObject
import app.remote.OrderListParser as PriteNiaParser
import paidwaitingresponse.EditPriteNiaResponse
import tariffs.TariffsResponse as PriteNiaTariffsResponse
import paidwaitingresponse.StartPriteNiaResponse
import paidwaitingresponse.StopPriteNiaResponse
import parking.ParkingParser
import data.model.MenuEntry
import data.model.NamedCode
import parkingresponse.GetParkingResponse
import parkingresponse.SaveParkingResponse
import parsing.getCustomMessage
import app.parsing.parseError
import app.parsing.parseResponse
import app.parsing.parseResult
import app.parsing.parseStatus
import app.payment.PaymentResponseParser
import paymentsresponse.BlockAmountResponse
import paymentsresponse.QrCodeResponse
import paymentsresponse.QrPayStatusResponse
import paymentsresponse.RefillByLinkResponse
import app.card.ResultCode
import app.driver2.ResponseParser
import pultapiresponse.TordeRelSendResponse
import pultapiresponse.PartOfClientAndDriverPhoneResponse
import app.state2.ApiResponse as BaseResponse
import app.state2.ResponseStatus.ERROR
import app.state2.ResponseStatus.OK
import app.state2.SuccessResponse
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter
import app.di.DriverUtils.getLocalTimeZone

/**
 * Bound function reference whose behaviour is selected by [kind]: it maps network
 * responses for the repository method it refers to, or forwards to a presenter.
 */
class ResponseMappingReference(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function1<Any?, Any?> {

    /**
     * Fixes arity at 1 and flags at 0 and looks up owner, name and signature from kind, so callers
     * supply only the receiver and the kind. For kind 3 the owner is PriteNiaParser, the signature
     * is the mapEdit descriptor and the name is mapEdit.
     */
    constructor(boundReceiver: Any?, kind: Int) : this(
        1,
        boundReceiver,
        ownerOf(kind),
        nameOf(kind),
        signatureOf(kind),
        0,
        kind
    )

    /**
     * Dispatches on kind and casts the argument without a check to the type the branch expects. A
     * mismatched argument therefore throws ClassCastException rather than returning an error
     * result. Kinds outside 0 to 28 all reach the final branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Create-order mapping: optLong gives an order id of 0 when the key is absent, and
            // current_balance stays null when missing.
            0 -> {
                val response = p1 as BaseResponse
                val orderResult = when (response) {
                    is SuccessResponse -> {
                        // The body is cast to a nullable JSONObject, so a success without a body
                        // goes to the error branch below instead of failing. A body of any other
                        // type makes the cast throw.
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            // parseStatus and parseError are called on the body itself, so a body
                            // that reports failure yields that failure even though the wrapper
                            // succeeded.
                            CreateOrderResponse(
                                jo.parseStatus(),
                                jo.parseError(),
                                jo.optLong("order_id"),
                                jo.optIntOrNull("current_balance")
                            )
                        } else {
                            // A success with no body is reported as ERROR, with the error taken
                            // from the response wrapper, order id 0 and no balance.
                            CreateOrderResponse(
                                ERROR,
                                response.parseResponse(),
                                0L,
                                null
                            )
                        }
                    }

                    else -> CreateOrderResponse(ERROR, response.parseResponse(), 0L, null)
                }
                return orderResult
            }

            1 -> {
                // The cast is unchecked because of erasure: element types are not verified here,
                // so non-Int elements fail only later, when they are read as Int.
                @Suppress("UNCHECKED_CAST")
                val tariffIds = p1 as Set<Int>
                (receiver as PoolILSOrdersPresenter).run {
                    // The tariff set is assigned before updateList so that the redrawn list uses
                    // the new filter. The result is Unit because this kind forwards to the bound
                    // presenter rather than mapping a response.
                    this.allowedTariffAreaIds = tariffIds
                    updateList()
                }
                return (Unit)
            }

            // Like kinds 14, 16, 18, 19, 22, 23 and 28, this returns whatever parseResult builds
            // from the wrapper, without reading the body here.
            2 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            // Edit mapping: the four numeric fields are read only when the parsed status is OK. On
            // any other status they stay null even if the body holds them, so a non-null value
            // implies status OK. With status OK and no uv key, uv is null while the other three
            // may still be set.
            3 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            // The status is parsed once and reused as the guard for every field
                            // below.
                            val status = jo.parseStatus()
                            EditPriteNiaResponse(
                                status,
                                jo.parseError(),
                                if (status == OK) jo.optIntOrNull("pp_min") else null,
                                if (status == OK) jo.optIntOrNull("pp_min_4") else null,
                                if (status == OK) jo.optIntOrNull("pp_sum") else null,
                                if (status == OK) jo.optIntOrNull("uv") else null
                            )
                        } else {
                            // Missing body: ERROR with the wrapper's error and all four numbers
                            // null.
                            EditPriteNiaResponse(ERROR, response.parseResponse(), null, null, null, null)
                        }
                    }

                    else -> EditPriteNiaResponse(ERROR, response.parseResponse(), null, null, null, null)
                }
                return res
            }

            4 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        // A present body is handed whole to PriteNiaParser.parseOrders. Only
                        // the no-body and failure paths build the empty tariff list here.
                        val jo = response.body as JSONObject?
                        if (jo != null) PriteNiaParser.parseOrders(jo)
                        else PriteNiaTariffsResponse(
                            ERROR,
                            response.parseResponse(),
                            emptyList<Any>()
                        )
                    }

                    else -> PriteNiaTariffsResponse(
                        ERROR,
                        response.parseResponse(),
                        emptyList<Any>()
                    )
                }
            }

            // Start mapping keyed on the raw integer status, not parseStatus. Statuses 1 and 3
            // both count as started and carry d_start parsed in the local time zone. Status 2
            // becomes the free-waiting-not-finished error. optInt yields 0 for a missing status,
            // which lands in the else branch, as does a value such as -1.
            5 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            when (jo.optInt("status")) {
                                // The OK result fills its error slot from
                                // response.parseResponse(), not from the body's parseError.
                                1, 3 -> StartPriteNiaResponse(
                                    OK, response.parseResponse(),
                                    DateFormats.dateFormatter.parseCalendar(
                                        jo.optString("d_start"),
                                        getLocalTimeZone()
                                    )
                                )

                                // The error is a TypedException carrying the body's custom
                                // message, and no start time is set.
                                2 -> StartPriteNiaResponse(
                                    ERROR, TypedException(
                                        ErrorCode.PAID_WAITING_FREE_WAITING_NOT_FINISHED,
                                        jo.getCustomMessage()
                                    ),
                                    null
                                )

                                else -> StartPriteNiaResponse(ERROR, response.parseResponse(), null)
                            }
                        } else StartPriteNiaResponse(ERROR, response.parseResponse(), null)
                    }

                    else -> {
                        StartPriteNiaResponse(ERROR, response.parseResponse(), null)
                    }
                }
            }

            // Stop mapping: only status 1 succeeds. It returns the added minutes and sum, which
            // optInt turns to 0 when absent, and uv, which stays null when missing. Status -2 maps
            // to the not-started error. Every other status, a missing body or a failed response
            // gives zeros and a null uv.
            6 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            when (jo.optInt("status")) {
                                1 -> {
                                    StopPriteNiaResponse(
                                        OK,
                                        response.parseResponse(),
                                        jo.optInt("pp_min_added"),
                                        jo.optInt("pp_sum_added"),
                                        jo.optIntOrNull("uv")
                                    )
                                }

                                -2 -> StopPriteNiaResponse(
                                    ERROR, TypedException(
                                        ErrorCode.PAID_WAITING_NOT_STARTED,
                                        jo.getCustomMessage()
                                    ),
                                    0,
                                    0,
                                    null
                                )

                                else -> StopPriteNiaResponse(ERROR, response.parseResponse(), 0, 0, null)
                            }
                        } else StopPriteNiaResponse(ERROR, response.parseResponse(), 0, 0, null)
                    }

                    else -> StopPriteNiaResponse(ERROR, response.parseResponse(), 0, 0, null)
                }
            }

            // Presenter kind for LorvoDexPresenter: the set is turned into a list before the call,
            // so the list's order follows the set's iteration order.
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val tariffIds = p1 as Set<Int>
                (receiver as LorvoDexPresenter).run {
                    // This is the same order as in the ILS presenter branch: set the tariffs
                    // first, then filter again.
                    onFilterTariffsSelected(tariffIds.toList())
                }
                return (Unit)
            }

            // Parking mapping builds the type list first because each place looks up its type name
            // in it; swapping the two loops would leave every name as N/A. Both arrays are
            // optional: a missing key leaves that list empty, and the result is still OK.
            8 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            val types = ArrayList<NamedCode>()
                            // The has check guards getJSONArray, which throws when the key is
                            // absent. A key holding a non-array value would still throw.
                            if (jo.has("parking_types")) {
                                val typesArry = jo.getJSONArray("parking_types")
                                // Indices come from jsonIndexIterator starting at 0. Every element
                                // must be an object, or getJSONObject throws and the whole mapping
                                // fails.
                                for (i in typesArry.jsonIndexIterator(0)) {
                                    val obj = typesArry.getJSONObject(i)
                                    types.add(
                                        NamedCode(
                                            obj.optInt("id"),
                                            obj.optInt("city"),
                                            obj.optString("name")
                                        )
                                    )
                                }
                            }
                            val places = ArrayList<MenuEntry>()
                            if (jo.has("parkings_for_order")) {
                                val parkingsArray = jo.getJSONArray("parkings_for_order")
                                for (i in parkingsArray.jsonIndexIterator(0)) {
                                    val obj = parkingsArray.getJSONObject(i)
                                    // t links a place to a type. If types holds an entry with code
                                    // 3 named Covered, a place with t 3 gets Covered, while t 7
                                    // with no matching entry gets N/A. When codes repeat, the
                                    // first type in array order wins.
                                    val t = obj.optInt("t")
                                    val netType =
                                        types.firstOrNull { it.code == t }?.name ?: "N/A"

                                    places.add(
                                        MenuEntry(
                                            netType,
                                            obj.optInt("id"),
                                            t,
                                            obj.optString("n"),
                                            obj.optInt("p")
                                        )
                                    )
                                }
                            }
                            // The status is OK whenever a body exists; no status field is read
                            // from it.
                            GetParkingResponse(
                                OK,
                                response.parseResponse(),
                                types,
                                places
                            )
                        } else GetParkingResponse(
                            ERROR,
                            response.parseResponse(),
                            emptyList(),
                            emptyList()
                        )
                    }

                    else -> GetParkingResponse(
                        ERROR,
                        response.parseResponse(),
                        emptyList(),
                        emptyList()
                    )
                }
            }

            // Save-parking mapping: total_p_auto is read before the status switch, so every
            // outcome with a body, success or error, carries it. It is 0 when absent and on the
            // no-body and failed paths. Status -2 gives the logist-only error with the server's
            // message, and any status other than 1 or -2 gives the error parsed from the body.
            9 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            val status = jo.optInt("status")
                            val totalCount = jo.optInt("total_p_auto")
                            when (status) {
                                // The error slot is null here, not parseError, so a success never
                                // carries an error object.
                                1 -> SaveParkingResponse(OK, null, totalCount)
                                -2 -> SaveParkingResponse(
                                    ERROR, TypedException(
                                        ErrorCode.AVAILABLE_ONLY_THROUGH_LOGIST,
                                        jo.getCustomMessage()
                                    ), totalCount
                                )

                                else -> SaveParkingResponse(ERROR, jo.parseError(), totalCount)
                            }
                        } else SaveParkingResponse(ERROR, response.parseResponse(), 0)
                    }

                    else -> SaveParkingResponse(ERROR, response.parseResponse(), 0)
                }
                return res
            }

            // Hands the whole response, including the failure case, to the bound
            // PaymentResponseParser; kind 20 does the same.
            10 -> {
                val response = p1 as BaseResponse
                return (receiver as PaymentResponseParser).parsePaymentLink(response)
            }

            // Block-amount mapping: status and error come from the body when there is one, so a
            // body that reports failure yields that status. trans_id falls back to an empty string
            // when absent, and it is also empty on the no-body and failed paths.
            11 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        // On a successful response the body is cast to a nullable JSONObject
                        // with the same null check that the other kinds use.
                        if (jo != null) BlockAmountResponse(
                            jo.parseStatus(),
                            jo.parseError(),
                            jo.optString("trans_id")
                        ) else BlockAmountResponse(
                            ERROR,
                            response.parseResponse(),
                            ""
                        )
                    }

                    else -> BlockAmountResponse(
                        ERROR,
                        response.parseResponse(),
                        ""
                    )
                }
                return res
            }

            12 -> {
                val response = p1 as BaseResponse
                // Card-list parsing is delegated to the receiver, as in kind 21, so that receiver
                // must be a PaymentResponseParser.
                return (receiver as PaymentResponseParser).parseCardList(response)
            }

            // QR payment status: pay_status 1 maps to ResultCode.SUCCESS, and any other value,
            // including a missing key read as 0, maps to ResultCode.ERROR. This is independent of
            // the overall status, so a body with status OK and pay_status 0 yields status OK
            // together with ResultCode.ERROR.
            13 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            val card =
                                if (jo.optInt("pay_status") == 1) ResultCode.SUCCESS else ResultCode.ERROR
                            QrPayStatusResponse(
                                jo.parseStatus(),
                                jo.parseError(),
                                card
                            )
                        } else QrPayStatusResponse(
                            ERROR,
                            response.parseResponse(),
                            ResultCode.ERROR
                        )
                    }

                    else -> QrPayStatusResponse(
                        ERROR,
                        response.parseResponse(),
                        ResultCode.ERROR
                    )
                }
                return res
            }

            14 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            // QR code mapping uses the same pay_status rule as kind 13 and adds url, qrcode and
            // trans_id, each an empty string when missing. Without a body all three are empty and
            // the code is ResultCode.ERROR.
            15 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            val card =
                                if (jo.optInt("pay_status") == 1) ResultCode.SUCCESS else ResultCode.ERROR
                            QrCodeResponse(
                                jo.parseStatus(),
                                jo.parseError(),
                                card,
                                jo.optString("url"),
                                jo.optString("qrcode"),
                                jo.optString("trans_id"),
                            )
                        } else QrCodeResponse(
                            ERROR,
                            response.parseResponse(),
                            ResultCode.ERROR,
                            "",
                            "",
                            ""
                        )
                    }

                    else -> QrCodeResponse(
                        ERROR,
                        response.parseResponse(),
                        ResultCode.ERROR,
                        "",
                        "",
                        ""
                    )
                }
                return res
            }

            16 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            // Refill by link: the url comes from the body, or is an empty string when the key is
            // absent, there is no body or the wrapper failed.
            17 -> {
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            RefillByLinkResponse(
                                jo.parseStatus(),
                                jo.parseError(),
                                jo.optString("url")
                            )
                        } else RefillByLinkResponse(
                            ERROR,
                            response.parseResponse(),
                            ""
                        )
                    }

                    else -> RefillByLinkResponse(
                        ERROR,
                        response.parseResponse(),
                        ""
                    )
                }
                return res
            }

            18 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            19 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            20 -> {
                val response = p1 as BaseResponse
                return (receiver as PaymentResponseParser).parsePaymentLink(response)
            }

            21 -> {
                val response = p1 as BaseResponse
                return (receiver as PaymentResponseParser).parseCardList(response)
            }

            22 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            23 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            // Error-hook kind: the argument must be a Throwable for the cast to pass. After that
            // the dispatcher runs dispatchAll and Unit is returned.
            24 -> {
                val err = p1 as Throwable
                Dispatcher.dispatchAll()
                return (Unit)
            }

            // Send mapping with its own status rules: 1 gives OK and a null error, and -2 gives
            // ERROR with the need-all-photos code. Any other value, such as 0 for a missing
            // status, gives ERROR with ErrorCode.UNKNOWN. Status and error come from the same
            // integer, so OK always pairs with a null error. The last two fields are null on every
            // path, and the no-body and failed paths use DefaultError.DEFAULT instead of the
            // wrapper's error.
            25 -> {
                val res = when (val response = p1 as BaseResponse) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) {
                            val status = jo.optInt("status")
                            TordeRelSendResponse(
                                when (status) {
                                    1 -> OK
                                    else -> ERROR
                                },
                                when (status) {
                                    -2 -> TypedException(
                                        ErrorCode.PH_VALIDATOR_NEED_TAKE_ALL_PHOTOS,
                                        jo.getCustomMessage()
                                    )

                                    1 -> {
                                        null
                                    }

                                    else -> TypedException(
                                        ErrorCode.UNKNOWN,
                                        jo.getCustomMessage()
                                    )
                                },
                                null,
                                null
                            )
                        } else TordeRelSendResponse(ERROR, DefaultError.DEFAULT, null, null)
                    }

                    else -> TordeRelSendResponse(ERROR, DefaultError.DEFAULT, null, null)
                }
                return res
            }

            // JSON-body kind: a present body goes whole to the receiver's parseObject. Otherwise
            // the result is a PultApiResponse with ERROR, DefaultError.DEFAULT and two nulls.
            26 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) (receiver as ResponseParser).parseObject(jo)
                        else PultApiResponse(ERROR, DefaultError.DEFAULT, null, null)
                    }

                    else -> PultApiResponse(ERROR, DefaultError.DEFAULT, null, null)
                }
            }

            // Same as kind 26, except the body is expected to be a String and goes to
            // parseResponse. A body of any other type makes the cast throw.
            27 -> {
                val response = p1 as BaseResponse
                return when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as String?
                        if (jo != null) (receiver as ResponseParser).parseResponse(jo)
                        else PultApiResponse(ERROR, DefaultError.DEFAULT, null, null)
                    }

                    else -> PultApiResponse(ERROR, DefaultError.DEFAULT, null, null)
                }
            }

            28 -> {
                val response = p1 as BaseResponse
                return response.parseResult()
            }

            else -> {
                // Reached by kind 29 and by every kind not listed above, including negative
                // values. dr and cl are read as strings; each is empty when missing and on both
                // error paths.
                val response = p1 as BaseResponse
                val res = when (response) {
                    is SuccessResponse -> {
                        val jo = response.body as JSONObject?
                        if (jo != null) PartOfClientAndDriverPhoneResponse(
                            jo.parseStatus(),
                            jo.parseError(),
                            jo.optString("dr"),
                            jo.optString("cl"),
                        )
                        else PartOfClientAndDriverPhoneResponse(ERROR, response.parseResponse(), "", "")
                    }

                    else -> PartOfClientAndDriverPhoneResponse(ERROR, response.parseResponse(), "", "")
                }
                return res
            }
        }
    }

    /**
     * Supplies the reference metadata for the secondary constructor. These functions run before
     * the primary constructor, so they may depend only on kind.
     */
    private companion object {

        /**
         * Kinds 2 to 6 map to PriteNiaParser, 8 and 9 to ParkingParser, 10 to 23 to
         * PaymentResponseParser, 24 to Dispatcher, and 25 to 29 to ResponseParser. Kinds 0, 1, 7
         * and any other value fall back to OrderParser.
         */
        fun ownerOf(kind: Int): Class<*> = when (kind) {
            2, 3, 4, 5, 6 -> PriteNiaParser::class.java
            8, 9 -> ParkingParser::class.java
            in 10..23 -> PaymentResponseParser::class.java
            24 -> Dispatcher::class.java
            in 25..29 -> ResponseParser::class.java
            else -> OrderParser::class.java
        }

        /**
         * The name is the signature cut at its first parenthesis, so name and signature cannot
         * disagree. For kind 13, the descriptor starting with mapQrPayStatus( gives
         * mapQrPayStatus.
         */
        fun nameOf(kind: Int): String = signatureOf(kind).substringBefore('(')

        /**
         * Returns a JVM method descriptor: the name, the parameter types in parentheses, then the
         * return type. Several kinds share the obtainBaseResponse descriptor, and kinds 10 and 20,
         * like 12 and 21, share theirs, so such kinds differ only in kind and receiver. Every kind
         * without its own row, including 0, 1 and 7, gets the mapCreateOrder descriptor.
         */
        fun signatureOf(kind: Int): String = when (kind) {
            2 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            3 -> "mapEdit(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pritenia/response/EditPriteNiaResponse;"
            4 -> "mapTariffs(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pritenia/response/PriteNiaTariffsResponse;"
            5 -> "mapStart(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pritenia/response/StartPriteNiaResponse;"
            6 -> "mapStop(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pritenia/response/StopPriteNiaResponse;"
            8 -> "mapGetParking(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/parking/response/GetParkingResponse;"
            9 -> "mapSaveParking(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/parking/response/SaveParkingResponse;"
            10 -> "mapBindCard(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/BindCardResponse;"
            11 -> "mapBlockAmount(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/BlockAmountResponse;"
            12 -> "mapCardsList(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/BankCardsListResponse;"
            13 -> "mapQrPayStatus(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/QrPayStatusResponse;"
            14 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            15 -> "mapQrCode(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/QrCodeResponse;"
            16 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            17 -> "mapRefillByLink(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/RefillByLinkResponse;"
            18 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            19 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            20 -> "mapBindCard(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/BindCardResponse;"
            21 -> "mapCardsList(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/payments/response/BankCardsListResponse;"
            22 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            23 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            24 -> "e(Ljava/lang/Throwable;)V"
            25 -> "mapTordeRelSendResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pultapi/response/TordeRelSendResponse;"
            26 -> "mapJsonResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/PultApiResponse;"
            27 -> "mapStringResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/PultApiResponse;"
            28 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/base/BaseApiResponse;"
            29 -> "mapPartOfClientAndDriverPhone(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/pultapi/response/PartOfClientAndDriverPhoneResponse;"
            else -> "mapCreateOrder(Ltgf/core/network/common/response/BaseResponse;)Ltgf/pult/network/repository/order/response/CreateOrderResponse;"
        }
    }
}
