package app.settings

/**
 * A setting of [AppSettings] whose value is a byte array; [type] is read as in
 * [TypedPreference]. AppSettings keeps one for the driver's last location.
 */
class ByteArrayPreference(val type: Int)
