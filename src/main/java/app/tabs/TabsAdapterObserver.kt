package app.tabs

import androidx.recyclerview.widget.RecyclerView

/** Rebuilds the mediator's tabs whenever the pager's pages change. kind tags the observer. */
class TabsAdapterObserver(val mediator: TabsMediator, val kind: Int) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = mediator.populateTabs()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = mediator.populateTabs()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = mediator.populateTabs()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = mediator.populateTabs()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = mediator.populateTabs()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = mediator.populateTabs()
}
