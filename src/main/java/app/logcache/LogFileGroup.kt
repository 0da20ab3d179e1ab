package app.logcache

/** Log files grouped under a directory name. */
class LogFileGroup(val files: java.util.ArrayList<LogFileReader>, val dirName: String)
