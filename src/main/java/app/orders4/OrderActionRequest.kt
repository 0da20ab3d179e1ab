package app.orders4

import app.api.response.OrdersHashResponse
import app.api.response.DepartmentPhonesResponse
import app.di.AppComponentHolder
import app.fare.OrderResponseParser
import app.order2.OrdersRepository
import base.PultApiResponse
import app.cache.CacheKeys
import app.driver2.ApiResponseParser2
import app.key.toRequest
import app.key.toRequestMeta
import app.parsing.parseError
import app.parsing.parseResponse
import app.parsing.parseStatus
import app.query.QueryBuilder
import app.network2.applyTo
import app.order2.ResponseMappingReference
import org.json.JSONObject
import app.servers.RequestType
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.state2.ResponseStatus
import app.state2.SuccessResponse

/**
 * Handles one-off order-related requests: disableSos, getPriorityData,
 * getAuctionOrders, getPhonesDepartments, minimalkas, getWorkExperienceSettings,
 * checkLicense.
 */
internal class OrderActionRequest(
    private val variant: Variant,
    private val client: WorkRepository,
) {
    enum class Variant {
        /** Disable SOS mode. */
        DISABLE_SOS,

        /** Get priority data. */
        GET_PRIORITY_DATA,

        /** Get auction orders. */
        GET_AUCTION_ORDERS,

        /** Get phone departments. */
        GET_PHONES_DEPARTMENTS,

        /** Minimalkas request with a 7 second timeout. */
        MINIMALKAS,

        /** Get work experience settings. */
        GET_WORK_EXPERIENCE_SETTINGS,

        /** Check driver license. */
        CHECK_LICENSE,
    }

    @Suppress("CyclomaticComplexMethod")
    suspend fun execute(): Any? = when (variant) {
        Variant.DISABLE_SOS -> {
            val rt = RequestType.DISABLE_SOS
            client.requestWithDefaults(rt, client.toRequest(rt))
        }

        Variant.GET_PRIORITY_DATA -> {
            val rt = RequestType.GET_PRIORITY_DATA
            // An OK answer with a body becomes the priority factors the profile keeps.
            val result = client.requestWithDefaults(rt, client.toRequest(rt))
            val json = (result as Any as? PultApiResponse)?.json
            if (result.isOk && json != null) ApiResponseParser2.parseBonuses(result.errorCode ?: 0, json, result.fromCache ?: false)
            else result
        }

        Variant.GET_AUCTION_ORDERS -> {
            val rt = RequestType.GET_AUCTION_ORDERS
            // An accepted answer lists its "array" orders, read as the other pools read theirs,
            // with the auction hash ("au_hash") they were listed under.
            val result = client.requestWithDefaults(rt, client.toRequest(rt))
            val json = (result as Any as? PultApiResponse)?.json
            if (result.isOk && json != null) {
                val parser = (AppComponentHolder.get().ordersRepositoryProvider.get() as OrdersRepository).orderConverter
                OrdersHashResponse(result.errorCode, result.fromCache, OrderResponseParser.parseOrders(parser, json), json.optString("au_hash"))
            } else result
        }

        Variant.GET_PHONES_DEPARTMENTS -> {
            // This builds the call directly rather than via requestWithDefaults, so it can attach
            // city-keyed cache details and map the result into DepartmentPhonesResponse.
            val rt = RequestType.PULT_GET_PHONES_DEPARTMENTS
            val request = client.toRequest(rt).apply {
                val driverInfo = client.driverInfo
                QueryBuilder.putInt(
                    this, "driver_type", AppSettings.getInt("DRIVER_TYPE", 1),
                )
                QueryBuilder.putInt(this, "city", driverInfo.getDriverCity())
                QueryBuilder.putInt(
                    this, "sa", WorkStatusManager.getStatus().status,
                )
            }
            val call = client.callFactory.newCall(rt.toRequestMeta(), request)
            // The cache is keyed by request type and driver city, so cached phones never leak
            // between cities.
            call.callback = CacheKeys.createDetails(rt, client.driverInfo.getDriverCity())
            val httpResult = call.loadData()
            when (httpResult) {
                is SuccessResponse -> {
                    // A success with null data still becomes an ERROR response with no phones, so
                    // this branch never returns null.
                    (httpResult.data as JSONObject?)?.let { data ->
                        DepartmentPhonesResponse(
                            status = data.parseStatus(),
                            base = data.parseError(),
                            phones = ApiResponseParser2.parsePhones(data),
                        )
                    } ?: DepartmentPhonesResponse(
                        ResponseStatus.ERROR,
                        httpResult.parseResponse(),
                        emptyList(),
                    )
                }

                else -> {
                    // Any non-success result becomes an ERROR response with an empty phone list.
                    DepartmentPhonesResponse(
                        ResponseStatus.ERROR,
                        httpResult.parseResponse(),
                        emptyList(),
                    )
                }
            }
        }

        Variant.MINIMALKAS -> {
            val rt = RequestType.MINIMALKAS
            client.requestWithDefaults(
                rt,
                client.toRequest(rt),
                timeout = 7000L,
            )
        }

        Variant.GET_WORK_EXPERIENCE_SETTINGS -> {
            val rt = RequestType.GET_WORK_EXPERIENCE_SETT
            client.requestWithDefaults(
                rt,
                client.toRequest(rt),
                cacheDetails = CacheKeys.createDetails(rt, client.driverInfo.getDriverCity()),
            )
        }

        Variant.CHECK_LICENSE -> {
            val rt = RequestType.PULT_SET_CHECK_LICENSE
            val request = client.toRequest(rt)
            val call = client.callFactory.newCall(rt.toRequestMeta(), request)
            // 3 attempts, 500 ms apart
            call.setRetryPolicy(3, 500L)
            // The raw result is mapped by the client's parser (its JSON answer) instead of being
            // returned as a typed response.
            call.loadData()
                .applyTo(ResponseMappingReference(client.responseParser, 26))
        }
    }
}
