package events

/**
 * A server message that the server pushes on its own, as opposed to the answer to one of the
 * app's requests. The main response watcher tells the app's listeners of each one.
 */
interface ResponseEvent
