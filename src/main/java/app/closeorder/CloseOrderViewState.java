/*
 * Implements CloseOrderView as a Moxy view state. Each call is wrapped in a command object, handed
 * to the viewCommands queue, and then forwarded to each attached view. The command's strategy
 * decides what survives for views that attach later. AddToEndSingleTagStrategy keeps only the
 * latest command per tag, so methods that share a tag replace each other. SkipStrategy never
 * stores the command, so it reaches only the views attached at call time. Call order matters only
 * through these shared tags; otherwise the methods are independent of one another.
 */
package app.closeorder;

import app.view.commands.BooleanViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.StringViewCommand;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.order3.Order;
import app.chat.ui.SimpleCommand;

import android.graphics.Bitmap;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * MvpViewState -> MvpView
 */
public final class CloseOrderViewState extends MvpViewState<CloseOrderView> implements CloseOrderView
{
	@Override
	public final void showQrPayStatusProgress()
	{
		// Shares the tag CloseOrderView_qr_pay_status_progress with showQrPayStatusLoading, so
		// only the last of the two stays queued. For example, calling showQrPayStatusLoading and
		// then this method leaves just this command for replay.
		SimpleCommand command = new SimpleCommand(22, "CloseOrderView_qr_pay_status_progress", AddToEndSingleTagStrategy.class);
		// beforeApply runs before the view check so the strategy can record or discard the command
		// even when no view is attached.
		this.viewCommands.beforeApply(command);
		// With no view attached the method stops here. A stored command is applied later when a
		// view attaches, while a skipped one is lost.
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusProgress();
		// afterApply lets the strategy drop the command after delivery, which
		// OneExecutionStateStrategy relies on. It is not reached when no view is attached.
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showCloseOrderProgress()
	{
		// Tag CloseOrderView_close_order_progress is shared with showCloseOrderLoading, so a later
		// call to either one replaces the other in the replay queue.
		SimpleCommand command = new SimpleCommand(19, "CloseOrderView_close_order_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showCloseOrderProgress();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPayStatusButton()
	{
		// Shares the tag CloseOrderView_qr_pay_status_btn with showQrPayStatusButtonAlt, so only
		// the latest of these two button states is restored when a view reattaches.
		SimpleCommand command = new SimpleCommand(18, "CloseOrderView_qr_pay_status_btn", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusButton();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void setProgressVisible(boolean value)
	{
		BooleanViewCommand command = new BooleanViewCommand(11, value);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.setProgressVisible(value);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showSendTicketAttention()
	{
		// SkipStrategy never queues this command, so the notice reaches only views attached now
		// and is not shown again to a view attached later.
		SimpleCommand command = new SimpleCommand(26, "show_send_ticket_attention", SkipStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showSendTicketAttention();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPayStatusLoading()
	{
		SimpleCommand command = new SimpleCommand(16, "CloseOrderView_qr_pay_status_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusLoading();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showEditOrderDialog(Order order)
	{
		// OrderViewCommand type 1 maps to tag show_edit_order_dialog with SkipStrategy, so the
		// dialog request is not replayed to a view attached later.
		OrderViewCommand command = new OrderViewCommand(order, 1);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showEditOrderDialog(order);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrCodeProgress()
	{
		SimpleCommand command = new SimpleCommand(21, "CloseOrderView_qr_code_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrCodeProgress();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showOrderParkingEditor(Order order)
	{
		// Type 0 falls to the default tag showOrderParkingEditor with SkipStrategy, and its apply
		// calls showOrderParkingEditor on a CloseOrderView.
		OrderViewCommand command = new OrderViewCommand(order, 0);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showOrderParkingEditor(order);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showLoadingOrderProgress()
	{
		// Shares the tag CloseOrderView_loading_order_progress with showLoadingOrderDialog, so
		// only the most recent of the two is kept for replay.
		SimpleCommand command = new SimpleCommand(20, "CloseOrderView_loading_order_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showLoadingOrderProgress();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPaymentNotFoundError()
	{
		// Uses SkipStrategy, so the error reaches only currently attached views and leaves the
		// queued QR status commands untouched.
		SimpleCommand command = new SimpleCommand(25, "show_qr_payment_not_found_error", SkipStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPaymentNotFoundError();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPayStatusSuccess()
	{
		// Uses SkipStrategy, so it does not replace a stored qr_pay_status_progress command. A
		// view attached afterwards receives that stored command instead of this one.
		SimpleCommand command = new SimpleCommand(23, "show_qr_pay_status_success", SkipStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusSuccess();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void setOrderLoading(boolean value)
	{
		BooleanViewCommand command = new BooleanViewCommand(10, value);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.setOrderLoading(value);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void writeOrderDetails(Order order)
	{
		// Of the OrderViewCommand types used here, only type 2 is stored, through
		// AddToEndSingleStrategy, so the order details are replayed when a view attaches.
		OrderViewCommand command = new OrderViewCommand(order, 2);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.writeOrderDetails(order);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showLoadingOrderDialog()
	{
		SimpleCommand command = new SimpleCommand(13, "CloseOrderView_loading_order_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showLoadingOrderDialog();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showMessage(String message)
	{
		StringViewCommand command = new StringViewCommand(message, 19);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showMessage(message);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPayStatusWaiting()
	{
		// Like showQrPayStatusSuccess, this uses SkipStrategy under its own tag and is never
		// replayed.
		SimpleCommand command = new SimpleCommand(24, "show_qr_pay_status_waiting", SkipStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusWaiting();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void hideQrCode()
	{
		// hideQrCode and showQrCode both use SkipStrategy, so neither the shown bitmap nor its
		// removal is restored for a view that attaches later.
		SimpleCommand command = new SimpleCommand(17, "hide_qrcode", SkipStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.hideQrCode();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrCodeLoading()
	{
		// Shares the tag CloseOrderView_qr_code_progress with showQrCodeProgress, so a call to
		// either one replaces the other in the queue.
		SimpleCommand command = new SimpleCommand(15, "CloseOrderView_qr_code_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrCodeLoading();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showCloseOrderLoading()
	{
		SimpleCommand command = new SimpleCommand(12, "CloseOrderView_close_order_progress", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showCloseOrderLoading();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showInfoMessage(String message)
	{
		StringViewCommand command = new StringViewCommand(message, 20);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showInfoMessage(message);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showPayWithQrButton()
	{
		// No other method in this class uses the tag CloseOrderView_pay_with_qr_btn, so repeated
		// calls keep a single copy of this command in the queue.
		SimpleCommand command = new SimpleCommand(14, "CloseOrderView_pay_with_qr_btn", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showPayWithQrButton();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrCode(Bitmap qrBitmap)
	{
		// Type 0 makes QrCodeViewCommand.apply cast the view to CloseOrderView and call its
		// showQrCode.
		QrCodeViewCommand command = new QrCodeViewCommand(qrBitmap, 0);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrCode(qrBitmap);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showIncomeDetails(ErrorInfo errorInfo)
	{
		ObjectCommand command = new ObjectCommand(errorInfo, 5);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showIncomeDetails(errorInfo);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showQrPayStatusButtonAlt()
	{
		// Through the shared tag, this replaces any queued showQrPayStatusButton command, and that
		// method replaces this one in turn.
		SimpleCommand command = new SimpleCommand(11, "CloseOrderView_qr_pay_status_btn", AddToEndSingleTagStrategy.class);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showQrPayStatusButtonAlt();
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void setOrders(List orders)
	{
		ListViewCommand command = new ListViewCommand(4, orders);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.setOrders(orders);
		this.viewCommands.afterApply(command);
	}

	@Override
	public final void showErrorMessage(String message)
	{
		StringViewCommand command = new StringViewCommand(message, 18);
		this.viewCommands.beforeApply(command);
		if(hasNotView()) return;
		for(CloseOrderView view : views) view.showErrorMessage(message);
		this.viewCommands.afterApply(command);
	}
}
