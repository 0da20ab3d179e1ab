package androidx.recyclerview.widget

import app.driver2.ApiResponseParser2
import app.orders4.WorkRepository
import app.servers.RequestType
import base.PultApiResponse
import common.Failure
import common.Success

/**
 * The phones of the departments, asked through the work repository [b]. The cross-city phone
 * requests of the screens that hold it send [e] as their query and keep the phones they got in
 * [f], by option.
 */
class RepositoryWrapper(@JvmField val b: WorkRepository) {

    /** Query of the cross-city phone requests, set by the screen that asks. */
    @JvmField
    var e: String? = null

    /** Cross-city phones already loaded, by option. */
    @JvmField
    val f = HashMap<Any?, Any?>()

    /** Asks the server for the department phones: Success with them, or Failure. */
    suspend fun B(): Any {
        val type = RequestType.PULT_GET_PHONES_DEPARTMENTS
        val result = b.requestWithDefaults(type, b.toRequest(type))
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return Failure
        }
        return Success(ApiResponseParser2.parsePhones(json))
    }
}
