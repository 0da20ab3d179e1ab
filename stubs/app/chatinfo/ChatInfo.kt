// Stand-in for the chat library's chat description that the library's own session code reads:
// only the chat's display name is used.
package app.chatinfo

class ChatInfo(val name: String?)
