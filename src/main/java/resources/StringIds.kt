package resources

import ru.seltetia.android.pult.R

/**
 * String resources that background tasks hand to their views by id.
 */
object StringIds {
    /** The login screen could not load the list of phones or saved logins. */
    val phonesLoadError: Int
        get() = R.string.phones_load_error

    /** The server refused to edit the order (ErrorCode.EDIT_FORBIDDEN). */
    val orderEditError: Int
        get() = R.string.order_edit_error
}
