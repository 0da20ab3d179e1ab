package app.crash.storage

import java.io.File

/**
 * The directory the crash reporter keeps its files in (cached settings, pending reports).
 */
class ActivityFindAddressBinding(val filesDir: File)
