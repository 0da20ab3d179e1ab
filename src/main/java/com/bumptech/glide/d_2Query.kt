package com.bumptech.glide

import app.di.DriverInfo
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * The base parameters of a [requestType] request for the driver of [driverInfo], with the last
 * known location. Kept apart from d_2.kt so that the view helpers there do not depend on the
 * request classes.
 */
fun d_2.Companion.z(requestType: RequestType, driverInfo: DriverInfo): QueryBuilder =
    ApiResult.toRequest(DriverRequestSource(driverInfo), requestType)

/**
 * Holds the driver info that the base request reads, as the repositories do.
 */
private class DriverRequestSource(driverInfo: DriverInfo) : ApiResult(driverInfo)
