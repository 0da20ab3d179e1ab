package app.lists

/** Entries kept for a report, meant to hold at most [maxSize]; the owner sets both before use. */
class BoundedList {
    var items: ArrayList<Any?> = ArrayList()
    var maxSize: Int = 0
}
