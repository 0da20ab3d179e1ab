package ui.spacing

import androidx.recyclerview.widget.PagerSnapHelper

/**
 * Snaps a list page by page and remembers the adapter position it last settled on. The list's
 * scroll listener (ChatScrollListener mode 3) writes [snapPosition] whenever scrolling stops: the
 * snapped item's position, or -1 when no item is snapped.
 */
class ScrollPositionTracker : PagerSnapHelper() {

    /** The adapter position of the item the list last snapped to; -1 before any snap. */
    var snapPosition: Int = -1
}
