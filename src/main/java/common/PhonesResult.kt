package common

import id.PhoneNumberModel

/** What asking the server for the department phones gave: [Success] with them, or [Failure]. */
sealed class PhonesResult

/** The department phones the server sent. */
class Success(val phones: List<PhoneNumberModel>) : PhonesResult()

/** The server gave no phones (an error or an answer without data). */
object Failure : PhonesResult()
