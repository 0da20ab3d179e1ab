/*
 * Replays a three-list update onto an EnterViewExtra view by passing the stored lists to showLists
 * in their original order.
 */
package app.mvp.view;

import java.util.List;

import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class SetDataCommand extends ViewCommand<EnterViewExtra>  {

	public final List first;
	public final List second;
	public final List third;

	public SetDataCommand(List first, List second, List third) {
		// All commands share the "set_data" tag, so a newer one takes the place of an older one in
		// the queue.
		super("set_data", AddToEndSingleStrategy.class);
        this.first = first;
        this.second = second;
        this.third = third;
	}

	@Override
	public void apply(EnterViewExtra view) {
		view.showLists(first, second, third);
	}
}
