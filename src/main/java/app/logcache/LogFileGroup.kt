package app.logcache

/** Log files grouped under a directory name. */
class LogFileGroup(val files: java.util.ArrayList<app.maps.util.LogFileInfo>, val dirName: String)
