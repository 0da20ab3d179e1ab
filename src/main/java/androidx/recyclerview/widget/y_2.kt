package androidx.recyclerview.widget

/**
 * Scroll bar geometry of a list [s]: which bars are needed and where their thumbs sit.
 * ChatScrollListener mode 1 recomputes it on every scroll; a bar is needed only when its track is
 * at least [a] long. Tracks: [r] vertical (the list's height) and [q] horizontal (its width).
 * Thumbs: [l] centre and [k] length of the vertical one, [o] centre and [n] length of the
 * horizontal one. [v] is the bars' state: 0 hidden, 1 shown.
 */
class y_2(@JvmField val s: RecyclerView, @JvmField val a: Int) {
    @JvmField var r = s.height
    @JvmField var q = s.width
    @JvmField var t = false
    @JvmField var u = false
    @JvmField var v = 0
    @JvmField var l = 0
    @JvmField var k = 0
    @JvmField var o = 0
    @JvmField var n = 0

    init {
        // The tracks follow the list's size.
        s.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            r = bottom - top
            q = right - left
        }
    }

    /** Moves the bars to [state] (0 hidden, 1 shown) and redraws the list with them. */
    fun l(state: Int) {
        v = state
        s.invalidate()
    }
}
