package app.common2

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp

/** Messages of the main profile screen, read from the app's resources in the current language. */
object AppStrings {

    val notFreeStatusError: String get() = PultApp.context.getString(R.string.app_strings_not_free_status_error)

    val pendingRequestsError: String get() = PultApp.context.getString(R.string.app_strings_pending_requests_error)

    val breakUnavailableError: String get() = PultApp.context.getString(R.string.app_strings_break_unavailable_error)

    val noExecutingOrderError: String get() = PultApp.context.getString(R.string.app_strings_no_executing_order_error)

    val orderActionUnavailableError: String get() = PultApp.context.getString(R.string.app_strings_order_action_unavailable_error)

    val orderStageError: String get() = PultApp.context.getString(R.string.app_strings_order_stage_error)
}
