/*
 * Holds a session record's kind, timestamp and id; mode is not kept.
 */
package app.settings2

class SessionKey(
    @JvmField val kind: Int,
    mode: Int,
    @JvmField val timestamp: Long,
    @JvmField val sessionId: String)
