package dataobservers

import androidx.recyclerview.widget.RecyclerView
import fragmentpager.PagerMediator

/**
 * Tells the settings pager's [PagerMediator] (kind 1) that the pages changed, so it settles
 * again which page's fragment is resumed.
 */
class DataObserver(val target: Any, val kind: Int) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        (target as PagerMediator).setDispatchEnabled(true)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        onChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        onChanged()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        onChanged()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        onChanged()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        onChanged()
    }
}
