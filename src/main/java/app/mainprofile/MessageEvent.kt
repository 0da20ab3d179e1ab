/*
 * BaseEvent subclass carrying one text string, stored in a field named error.
 */
package app.mainprofile

class MessageEvent(val error: String) : BaseEvent()
