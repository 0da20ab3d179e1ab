/*
 * Wraps an ErrorInfo in a BaseEvent subclass so it can be posted.
 */
package app.mainprofile

import app.common2.ErrorInfo

class ErrorEvent(val error: ErrorInfo) : BaseEvent()
