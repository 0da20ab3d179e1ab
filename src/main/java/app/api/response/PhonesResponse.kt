/*
 * Carries a non-null list of CityDepartmentPhone entries in a result fixed at OK status with no
 * error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.settings3.CityDepartmentPhone
import app.state2.ResponseStatus

class PhonesResponse(errorCode: Int?, fromCache: Boolean?, val phones: ArrayList<CityDepartmentPhone>) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
