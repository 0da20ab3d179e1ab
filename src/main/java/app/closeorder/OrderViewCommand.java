/*
 * Wraps one Order for delivery to several Moxy view types, with an integer commandType that
 * selects the tag, the strategy and the view method. The constructor derives the tag and strategy
 * from the type before storing its fields, and apply casts the view according to the same type. A
 * command must therefore be applied only to views of the interface its number selects.
 */
package app.closeorder;

import app.mvp.view.ILSOrdersViewerView;
import app.order3.Order;
import app.orderdetails.OrderDetailsView;
import app.view.orders.HotOrdersView;
import app.view.orders.HotOrdersView2;
import app.view.orders.OrdersPoolView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class OrderViewCommand extends ViewCommand
{
	public final int commandType;
	public final Order order;

	public OrderViewCommand(Order order, int commandType)
	{
		super(tagOf(commandType), strategyOf(commandType));

		this.commandType = commandType;
		this.order = order;
	}

	/**
	 * Types 1 and 4 share one tag, as do types 9 to 11. Types 0 and 3, and any unlisted number,
	 * fall through to showOrderParkingEditor.
	 */
	private static String tagOf(int commandType)
	{
		switch (commandType)
		{
			case 1:
			case 4:
				return "show_edit_order_dialog";
			case 2:
				return "write_order_details";
			case 5:
				return "show_income_details";
			case 6:
				return "refresh_acceleration_price";
			case 7:
				return "set_order";
			case 8:
				return "show_set_active_confirmation";
			case 9:
			case 10:
			case 11:
				return "showOrderDetails";
		}
		return "showOrderParkingEditor";
	}

	/**
	 * Types 2 and 7 are stored with AddToEndSingleStrategy, and type 5 uses
	 * OneExecutionStateStrategy, which removes it once delivered. All other types are skipped and
	 * never replayed.
	 */
	private static Class<? extends StateStrategy> strategyOf(int commandType)
	{
		switch (commandType)
		{
			case 2:
			case 7: return AddToEndSingleStrategy.class;
			case 5: return OneExecutionStateStrategy.class;
		}
		return SkipStrategy.class;
	}

	@Override
	public final void apply(MvpView view)
	{
		// Any type outside 0 to 10, such as 11 or -1, reaches the HotOrdersView2 cast, and a view
		// of another type then throws ClassCastException.
		switch(commandType)
		{
			case 0: ((CloseOrderView) view).showOrderParkingEditor(this.order); return;
			case 1: ((CloseOrderView) view).showEditOrderDialog(this.order); return;
			case 2: ((CloseOrderView) view).writeOrderDetails(this.order); return;
			case 3: ((OrderDetailsView) view).showOrderDetails(this.order); return;
			case 4: ((OrderDetailsView) view).showOrderStatus(this.order); return;
			case 5: ((OrderDetailsView) view).showOrderStatusInfo(this.order); return;
			case 6: ((ILSOrdersViewerView) view).showIlsOrderDetails(this.order); return;
			case 7: ((ILSOrdersViewerView) view).showIlsList(this.order); return;
			case 8: ((ILSOrdersViewerView) view).showIlsOrders(this.order); return;
			case 9: ((HotOrdersView) view).showShift(this.order); return;
			case 10: ((OrdersPoolView) view).showShift(this.order); return;
		}
		((HotOrdersView2) view).showShift(this.order);
	};
}
