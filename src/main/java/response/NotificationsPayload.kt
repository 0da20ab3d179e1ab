package response

import app.data.result.ExtendedStatusResult
import app.message.NotificationItem
import app.state2.ResponseStatus

/** The push notifications a server answer carried, each shown as a preview dialog. */
class NotificationsPayload(@JvmField val notifications: List<NotificationItem>) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
