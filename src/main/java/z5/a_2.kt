package z5

/** The crash reporter's app settings as fetched at start (passed on, not read here). */
interface a_2
