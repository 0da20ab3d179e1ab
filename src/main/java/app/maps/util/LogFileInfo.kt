package app.maps.util

import java.util.Date

/** One log file as the debug summary lists it: its name and when it was last written. */
data class LogFileInfo(val name: String, val lastModified: Date)
