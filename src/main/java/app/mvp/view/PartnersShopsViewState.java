/*
 * Records every call for Moxy as a view command and forwards it to each attached EnterViewExtra
 * view, so that views attaching later can get the recorded state replayed. Each method follows the
 * same order: build the command, call viewCommands.beforeApply, return early if no view is
 * attached, otherwise call the same method on every view, then call viewCommands.afterApply.
 * Commands built with the same tag string under AddToEndSingleTagStrategy replace one another in
 * the queue. For example, showLoader and hideLoader both use "PartnersShopsView_msb", so only the
 * most recent of the two is kept.
 */
package app.mvp.view;

import java.util.List;

import app.model5.LocationInfo;
import app.model5.QrCode;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class PartnersShopsViewState extends MvpViewState<EnterViewExtra> implements EnterViewExtra {
	@Override
	public void showLoader() {
		// The int selects which view method the command replays. The tag groups this command with
		// hideLoader and hideRetry.
		MultiActionCommand dialogViewCommand = new MultiActionCommand(9, "PartnersShopsView_msb", AddToEndSingleTagStrategy.class);
		// Records the command before any view is touched, so it is in the queue even when nothing
		// is attached yet.
		viewCommands.beforeApply(dialogViewCommand);

		// Returning here skips afterApply, so a command that is dropped after it runs still waits
		// for the next view to attach.
		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showLoader();
		}

		// Runs only after every attached view has handled the call, letting the strategy update
		// the queue once the command has really run.
		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showDetails(String s, QrCode qrCode) {
		// Both arguments are kept in the command so the same details can be replayed to a newly
		// attached view.
		MultiViewCommand twoViewsCommand = new MultiViewCommand(s, qrCode);
		viewCommands.beforeApply(twoViewsCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showDetails(s, qrCode);
		}

		viewCommands.afterApply(twoViewsCommand);
	}

	@Override
	public void hideLoader() {
		MultiActionCommand dialogViewCommand = new MultiActionCommand(6, "PartnersShopsView_msb", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.hideLoader();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showEmpty() {
		// Shares its tag with showRetry, so only whichever of the two came last is replayed.
		MultiActionCommand dialogViewCommand = new MultiActionCommand(4, "PartnersShopsView_buy_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showEmpty();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showRetry() {
		MultiActionCommand dialogViewCommand = new MultiActionCommand(8, "PartnersShopsView_buy_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showRetry();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void hideRetry() {
		MultiActionCommand dialogViewCommand = new MultiActionCommand(10, "PartnersShopsView_msb", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.hideRetry();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showHint() {
		// This is the only command under the "PartnersShopsView_buy_dialog" tag, so it stays
		// queued until another showHint replaces it.
		MultiActionCommand dialogViewCommand = new MultiActionCommand(3, "PartnersShopsView_buy_dialog", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showHint();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showCancel() {
		// Pairs with hideCancel under one tag, so a later hideCancel replaces a queued showCancel.
		MultiActionCommand dialogViewCommand = new MultiActionCommand(7, "PartnersShopsView_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showCancel();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void hideCancel() {
		MultiActionCommand dialogViewCommand = new MultiActionCommand(12, "PartnersShopsView_progress", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.hideCancel();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showMessage(String s) {
		// The message text is carried in the command so it can be shown on a view that attaches
		// later.
		ShowMessageCommand oneExecutionCommand = new ShowMessageCommand(s, 15);
		viewCommands.beforeApply(oneExecutionCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showMessage(s);
		}

		viewCommands.afterApply(oneExecutionCommand);
	}

	@Override
	public void showItemAt(LocationInfo locationInfo, int i) {
		DialogViewCommand showItemAtCommand = new DialogViewCommand(locationInfo, i);
		viewCommands.beforeApply(showItemAtCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showItemAt(locationInfo, i);
		}

		viewCommands.afterApply(showItemAtCommand);
	}

	@Override
	public void showLists(List list, List list2, List list3) {
		// All three lists are held by reference in the command and replayed as they are when a
		// view attaches.
		SetDataCommand setDataCommand = new SetDataCommand(list, list2, list3);
		viewCommands.beforeApply(setDataCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showLists(list, list2, list3);
		}

		viewCommands.afterApply(setDataCommand);
	}

	@Override
	public void showClose() {
		// Pairs with showOpen under the "PartnersShopsView_list" tag.
		MultiActionCommand dialogViewCommand = new MultiActionCommand(5, "PartnersShopsView_list", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showClose();
		}

		viewCommands.afterApply(dialogViewCommand);
	}

	@Override
	public void showOpen() {
		MultiActionCommand dialogViewCommand = new MultiActionCommand(11, "PartnersShopsView_list", AddToEndSingleTagStrategy.class);
		viewCommands.beforeApply(dialogViewCommand);

		if (hasNotView()) {
			return;
		}

		for (EnterViewExtra view : views) {
			view.showOpen();
		}

		viewCommands.afterApply(dialogViewCommand);
	}
}
