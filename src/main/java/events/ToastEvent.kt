/*
 * Client event carrying an ErrorInfo, always published under the ToastImp tag.
 */
package events

import app.common2.ErrorInfo

class ToastEvent(val error: ErrorInfo) : ClientEvent("ToastImp")
