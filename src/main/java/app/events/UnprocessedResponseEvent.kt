package app.events

import api.response.ResponseWrapper
import app.data.result.ExtendedStatusResult
import events.ResponseEvent

/**
 * A message of the server's that answers none of the app's requests, as the TCP client hands it
 * on: a [ResponseEvent] on the responses stream, which the response watcher's first chain takes.
 */
class UnprocessedResponseEvent(response: ExtendedStatusResult) :
    ResponseWrapper<ExtendedStatusResult>(response), ResponseEvent
