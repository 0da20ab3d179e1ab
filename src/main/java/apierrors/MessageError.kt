package apierrors

import app.error.ErrorCode
import app.error.TypedException

/**
 * An error the server describes with its own message ("custom_msg"): [text] is that message. It
 * stays an UNKNOWN [TypedException], as such errors were before.
 */
class MessageError(val text: String) : TypedException(ErrorCode.UNKNOWN, text)
