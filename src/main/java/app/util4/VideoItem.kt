package app.util4

/**
 * The driver-book entry that opens the video instructions; [code] is the string of its title.
 */
class VideoItem(code: Int) : EmptyState(code)
