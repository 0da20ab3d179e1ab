/*
 * Sits between the presenter and every attached GruzView, turning each interface call into a Moxy
 * command object that is offered to the command queue and then forwarded. Every method follows the
 * same three steps. First, beforeApply lets the command's strategy update the stored queue. Next,
 * the call is delivered to each attached view, if any. Last, afterApply lets the strategy clean up
 * after delivery. Moxy replays viewCommands to a view that attaches later, so each command's
 * strategy decides what a recreated screen sees.
 */
package app.view.commands;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Moxy view state for GruzView. Each call is recorded in viewCommands before delivery, so a
 * view attached later gets it replayed according to the command's strategy. A call made while no
 * view is attached is still recorded and is not lost.
 */
public final class GruzViewState extends MvpViewState<GruzView> implements GruzView {

	@Override
	public final void showSearchResults(List arg0, List arg1, int arg2) {
		moxy.viewstate.ViewCommand<GruzView> command = new RequiredOptionsViewCommand(arg2, arg0, arg1, 0);
		// This must run before the view check so that the queue reflects this call even when
		// nothing is attached.
		viewCommands.beforeApply(command);

		// Returning here also skips afterApply, so anything beforeApply queued stays queued until
		// the next attach.
		if (hasNotView()) {
			return;
		}

		// More than one view may be attached, and each one receives the same arguments.
		for (GruzView view : views) {
			view.showSearchResults(arg0,arg1,arg2);
		}

		// This runs only after every view has been called, and strategies that drop a delivered
		// command do so here.
		viewCommands.afterApply(command);
	}

	@Override
	public final void closeIfDialog() {
		// With SkipStrategy, beforeApply stores nothing, so a close request made while no view is
		// attached is dropped rather than replayed later; showCannotSaveDialog,
		// showPickAddressActivity and showSavedMessage behave the same way.
		StateViewCommand command = new StateViewCommand(12, "close_if_dialog", SkipStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.closeIfDialog();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void setSaveEnabled(boolean arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new BooleanViewCommand(3, arg0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.setSaveEnabled(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showMessage(java.lang.String arg0) {
		// showMessage and showToast both build a StringViewCommand and pass the text unchanged to
		// every attached view.
		moxy.viewstate.ViewCommand<GruzView> command = new StringViewCommand(arg0, 2);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showMessage(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showSuspendIlsDialog() {
		// OneExecutionStateStrategy queues the command in beforeApply and removes it in
		// afterApply, so the dialog appears once: at once if a view is attached, otherwise on the
		// next attach, and not again after that.
		StateViewCommand command = new StateViewCommand(19, "showSuspendIlsDialog", OneExecutionStateStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showSuspendIlsDialog();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void setRefreshing(boolean arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new BooleanViewCommand(1, arg0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.setRefreshing(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showCityLists(List arg0, List arg1) {
		// Both lists go to each view in the order they were received.
		moxy.viewstate.ViewCommand<GruzView> command = new TwoListViewCommand(arg0, arg1, 0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showCityLists(arg0,arg1);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showCannotSaveDialog() {
		StateViewCommand command = new StateViewCommand(20, "show_cannot_save_dialog", SkipStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showCannotSaveDialog();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void updateHomeAddressState() {
		// AddToEndSingleTagStrategy removes any queued command with the same tag before adding
		// this one; resetHomeAddressState uses the same tag, so only whichever of the two ran last
		// is replayed.
		StateViewCommand command = new StateViewCommand(15, "APSettGruzView_home_address_state", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.updateHomeAddressState();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void setAddressIndex(int arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new IntViewCommand(arg0, 2);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.setAddressIndex(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void resetHomeAddressState() {
		StateViewCommand command = new StateViewCommand(23, "APSettGruzView_home_address_state", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.resetHomeAddressState();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showLoadingProgress() {
		// This shares its tag with hideLoadingProgress, so after showLoadingProgress then
		// hideLoadingProgress only the hide command stays queued, and a view that attaches
		// afterwards is not left showing progress.
		StateViewCommand command = new StateViewCommand(24, "APSettGruzView_loading_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showLoadingProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void hideLoadingProgress() {
		StateViewCommand command = new StateViewCommand(16, "APSettGruzView_loading_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.hideLoadingProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showRadiusSelection() {
		// This is paired by tag with hideRadiusSelection, so a reattached view replays only the
		// latest show or hide.
		StateViewCommand command = new StateViewCommand(26, "APSettGruzView_radius_selection", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showRadiusSelection();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showToast(java.lang.String arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new StringViewCommand(arg0, 3);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showToast(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showPickAddressActivity() {
		// SkipStrategy keeps this out of the queue, so recreating the screen does not launch the
		// address picker again.
		StateViewCommand command = new StateViewCommand(25, "show_pick_address_activity", SkipStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showPickAddressActivity();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void selectRadius(int arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new IntViewCommand(arg0, 3);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.selectRadius(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showMessageBox() {
		// This shares its tag with hideMessageBox, so whichever of the two ran last replaces the
		// other in the queue.
		StateViewCommand command = new StateViewCommand(22, "APSettGruzView_message_box", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showMessageBox();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showContentVisibility() {
		// This is paired with hideContentVisibility through one tag, so the queue holds at most
		// one content-visibility command.
		StateViewCommand command = new StateViewCommand(21, "APSettGruzView_content_visibility", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showContentVisibility();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void hideContentVisibility() {
		StateViewCommand command = new StateViewCommand(13, "APSettGruzView_content_visibility", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.hideContentVisibility();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void setBusy(boolean arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new BooleanViewCommand(2, arg0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.setBusy(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showSavingProgress() {
		// Saving-progress show and hide share one tag, so a sequence of showSavingProgress,
		// hideSavingProgress, showSavingProgress leaves just the final show queued.
		StateViewCommand command = new StateViewCommand(18, "APSettGruzView_saving_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showSavingProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showAddresses(List arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new ListViewCommand(0, arg0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showAddresses(arg0);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void hideSavingProgress() {
		// This uses the same tag as showSavingProgress and replaces it in the queue.
		StateViewCommand command = new StateViewCommand(28, "APSettGruzView_saving_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.hideSavingProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void showSavedMessage() {
		// Under SkipStrategy this is never queued, so the saved message appears only on views
		// attached at the moment of the call.
		StateViewCommand command = new StateViewCommand(27, "show_saved_message", SkipStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.showSavedMessage();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void hideRadiusSelection() {
		StateViewCommand command = new StateViewCommand(17, "APSettGruzView_radius_selection", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.hideRadiusSelection();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void hideMessageBox() {
		// This replaces any queued showMessageBox, since both carry the message box tag.
		StateViewCommand command = new StateViewCommand(14, "APSettGruzView_message_box", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (GruzView view : views) {
			view.hideMessageBox();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public final void setEditable(boolean arg0) {
		moxy.viewstate.ViewCommand<GruzView> command = new BooleanViewCommand(4, arg0);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		// Each attached view gets the same flag before afterApply runs.
		for (GruzView view : views) {
			view.setEditable(arg0);
		}

		viewCommands.afterApply(command);
	}

}
