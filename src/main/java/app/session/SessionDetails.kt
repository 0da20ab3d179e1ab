/*
 * Holds just a session id string, with data class equals, hashCode, copy and toString.
 */
package app.session

data class SessionDetails(val sessionId: String)
