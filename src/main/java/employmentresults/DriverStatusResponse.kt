package employmentresults

import app.data.error.TitledBase
import app.state2.ResponseStatus

/**
 * Where a registration application stands, read by ordinal: the server's "ch" 1, 2 and 3 give
 * PASSED, REJECTED and BANNED, "ch" -1 a NEW application, fields to reload NEED_FIXING, and
 * anything else ON_CHECK, which the presenters settle by whether every required field is loaded.
 */
enum class ApplicationCheck {
    ON_CHECK,
    PASSED,
    REJECTED,
    BANNED,
    NEW,
    NEED_FIXING
}

/**
 * The driver's application status (PULT_UT_GET_STATUS): the application id, the ids of the
 * fields already loaded ([fields]), the fields to fix with their messages ([mismatches]) and the
 * choices of the select fields ([formConfig]).
 */
open class DriverStatusResponse(
    val result: ResponseStatus,
    val error: TitledBase?,
    val application: String,
    val status: ApplicationCheck,
    val fields: Set<Int>,
    val mismatches: Map<Int, String>,
    val formConfig: Map<Int, List<Pair<String, String>>>,
) {
    fun isSuccess(): Boolean = result == ResponseStatus.OK
}

/** The car's application status (PULT_UT_GET_AUTO_STATUS), read like the driver's. */
class AutoStatusResponse(
    result: ResponseStatus,
    error: TitledBase?,
    application: String,
    status: ApplicationCheck,
    fields: Set<Int>,
    mismatches: Map<Int, String>,
    formConfig: Map<Int, List<Pair<String, String>>>,
    /** The application's details text ("details"); empty when the answer has none. */
    val details: String = "",
) : DriverStatusResponse(result, error, application, status, fields, mismatches, formConfig)
