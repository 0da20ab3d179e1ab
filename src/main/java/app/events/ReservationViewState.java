/*
 * Moxy view state for the reservation screen. Every ReservationView call a presenter makes is
 * wrapped in a new command, handed to the command queue and then forwarded to each attached view.
 * Every method follows the same order: beforeApply, an early return when no view is attached, a
 * direct call on every view, then afterApply. A command is therefore replayed on attach only if
 * its strategy stored it. Commands that share a tag under AddToEndSingleTagStrategy replace one
 * another, so the queue keeps only the latest content, progress, progress-dialog and message-box
 * state, and skip-strategy calls made while no view is attached are lost.
 */
package app.events;

import app.geo2.LatLngPoint;
import app.view.commands.BooleanViewCommand;
import app.view.commands.ModelViewCommand;
import app.view.commands.StateViewCommand;
import app.view.commands.StringViewCommand;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ReservationViewState extends MvpViewState implements ReservationView {

    /**
     * Built as a BooleanViewCommand with 5 and the flag. The loop passes the flag straight to each
     * view instead of going through the command's apply.
     */
    @Override
    public final void setButtonEnabled(boolean z) {
        BooleanViewCommand booleanViewCommand = new BooleanViewCommand(5, z);
        // Must come before the view check so that the strategy can queue the command even when no
        // view is attached.
        this.viewCommands.beforeApply(booleanViewCommand);
        // With no view attached, the method returns before afterApply; a queued command is then
        // replayed once a view attaches.
        if (hasNotView()) {
            return;
        }
        // Iterates over all attached views, so a view state shared by several views updates each
        // of them with the same argument.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).setButtonEnabled(z);
        }
        // Lets the strategy act after delivery; a one-execution command, for example, is removed
        // here so it is not replayed.
        this.viewCommands.afterApply(booleanViewCommand);
    }

    /**
     * Kind 4 under SkipStrategy is neither queued nor replayed, so a call made with no view
     * attached never shows the dialog later.
     */
    @Override
    public final void showCannotConnectDialog() {
        IntViewCommand intViewCommand = new IntViewCommand(4, "show_cannot_connect_dialog", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showCannotConnectDialog();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 5 is also skipped; only views attached at call time see the dialog.
     */
    @Override
    public final void showConfirmationDialog() {
        IntViewCommand intViewCommand = new IntViewCommand(5, "show_confirmation_dialog", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showConfirmationDialog();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 0 shares the "SelectionSettingsReservationView_content" tag with hideContent, so only
     * the later of the two is replayed: calling show and then hide leaves just the hide in the
     * queue.
     */
    @Override
    public final void showContent() {
        IntViewCommand intViewCommand = new IntViewCommand(0, "SelectionSettingsReservationView_content", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showContent();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 10 is grouped under one message-box tag with showMessageBox, hideMessageBox and
     * dismissMessageBox; whichever of the four runs last replaces the others.
     */
    @Override
    public final void showErrorMessageBox() {
        IntViewCommand intViewCommand = new IntViewCommand(10, "SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showErrorMessageBox();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 12 with SkipStrategy, so nothing is kept for a later attach.
     */
    @Override
    public final void showSavedMessage() {
        IntViewCommand intViewCommand = new IntViewCommand(12, "show_saved_message", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showSavedMessage();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 3 shares the progress-dialog tag with showProgressDialog, so a hide after a show leaves
     * only the hide to replay.
     */
    @Override
    public final void hideProgressDialog() {
        IntViewCommand intViewCommand = new IntViewCommand(3, "SelectionSettingsReservationView_progress_dialog", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).hideProgressDialog();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Built as a ModelViewCommand with the point and 1; the point goes to each view as given.
     */
    @Override
    public final void showLocation(LatLngPoint point2) {
        ModelViewCommand modelViewCommand = new ModelViewCommand(point2, 1);
        this.viewCommands.beforeApply(modelViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showLocation(point2);
        }
        this.viewCommands.afterApply(modelViewCommand);
    }

    /**
     * Passes kind 29 to StateViewCommand, together with a tag that no other method here uses and
     * AddToEndSingleTagStrategy.
     */
    @Override
    public final void showSelectedAddress() {
        StateViewCommand stateViewCommand = new StateViewCommand(29, "SelectionSettingsReservationView_set_selected_address", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(stateViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showSelectedAddress();
        }
        this.viewCommands.afterApply(stateViewCommand);
    }

    /**
     * Kind 11. If it is called twice in a row, the second command replaces the first, because both
     * carry the same tag.
     */
    @Override
    public final void showProgressDialog() {
        IntViewCommand intViewCommand = new IntViewCommand(11, "SelectionSettingsReservationView_progress_dialog", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showProgressDialog();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * DialogCommand kind 0 is skipped, so the incorrect-date dialog reaches only the views
     * attached at call time.
     */
    @Override
    public final void showIncorrectDate(String str, String str2) {
        DialogCommand dialogCommand = new DialogCommand(str, str2, 0);
        this.viewCommands.beforeApply(dialogCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showIncorrectDate(str, str2);
        }
        this.viewCommands.afterApply(dialogCommand);
    }

    /**
     * FeaturesViewCommand kind 0 uses SkipStrategy under the tag "select_time", so the slot and
     * both ints reach only views that are already attached.
     */
    @Override
    public final void selectTime(TimeSlot timeSlot, int i, int i2) {
        FeaturesViewCommand featuresViewCommand = new FeaturesViewCommand(timeSlot, i, i2);
        this.viewCommands.beforeApply(featuresViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).selectTime(timeSlot, i, i2);
        }
        this.viewCommands.afterApply(featuresViewCommand);
    }

    /**
     * Built as a StringViewCommand with the text and 6; the same string goes to each attached
     * view.
     */
    @Override
    public final void showError(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 6);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showError(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    @Override
    public final void setHourSelection(int i) {
        // Fully qualified because, in this package, the simple name IntViewCommand means
        // app.events.IntViewCommand. This command is built with the value and 4.
        app.view.commands.IntViewCommand intValueViewCommand = new app.view.commands.IntViewCommand(i, 4);
        this.viewCommands.beforeApply(intValueViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).setHourSelection(i);
        }
        this.viewCommands.afterApply(intValueViewCommand);
    }

    /**
     * Kind 8 shares the progress tag with hideProgress, so calling show and then hide while no
     * view is attached replays only hideProgress.
     */
    @Override
    public final void showProgress() {
        IntViewCommand intViewCommand = new IntViewCommand(8, "SelectionSettingsReservationView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showProgress();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 1, the hiding half of the progress pair; it replaces a queued showProgress.
     */
    @Override
    public final void hideProgress() {
        IntViewCommand intViewCommand = new IntViewCommand(1, "SelectionSettingsReservationView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).hideProgress();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 9 in the message-box group; a later hide, dismiss or error box replaces it in the
     * queue.
     */
    @Override
    public final void showMessageBox() {
        IntViewCommand intViewCommand = new IntViewCommand(9, "SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showMessageBox();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Built as a StringViewCommand with the text and 9.
     */
    @Override
    public final void showInfo(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 9);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showInfo(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    /**
     * Built as a StringViewCommand with the text and 7; the text goes unchanged to each view.
     */
    @Override
    public final void showSendTicketDialog(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 7);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).showSendTicketDialog(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    /**
     * Kind 2 shares the message-box tag with kinds 7, 9 and 10.
     */
    @Override
    public final void hideMessageBox() {
        IntViewCommand intViewCommand = new IntViewCommand(2, "SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).hideMessageBox();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Kind 7, also under the message-box tag; when it is the latest of the group, it is the one a
     * reattached view replays.
     */
    @Override
    public final void dismissMessageBox() {
        IntViewCommand intViewCommand = new IntViewCommand(7, "SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).dismissMessageBox();
        }
        this.viewCommands.afterApply(intViewCommand);
    }

    /**
     * Built as a StringViewCommand with the text and 8.
     */
    @Override
    public final void setSelected(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 8);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).setSelected(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    /**
     * LongViewCommand kind 0 resolves to the tag "select_date" and SkipStrategy, so the date is
     * never replayed.
     */
    @Override
    public final void selectDate(long j) {
        LongViewCommand longViewCommand = new LongViewCommand(j, 0);
        this.viewCommands.beforeApply(longViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).selectDate(j);
        }
        this.viewCommands.afterApply(longViewCommand);
    }

    @Override
    public final void launchBarriersControl(String str) {
        // Built as a StringViewCommand with the text and 4; the string goes unchanged to each
        // view.
        StringViewCommand stringViewCommand = new StringViewCommand(str, 4);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).launchBarriersControl(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    @Override
    public final void setLeftBlockedTime(int i) {
        // The same fully qualified value command as in setHourSelection, built here with 5.
        app.view.commands.IntViewCommand intValueViewCommand = new app.view.commands.IntViewCommand(i, 5);
        this.viewCommands.beforeApply(intValueViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).setLeftBlockedTime(i);
        }
        this.viewCommands.afterApply(intValueViewCommand);
    }

    /**
     * Built as a StringViewCommand with the text and 5.
     */
    @Override
    public final void openChat(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 5);
        this.viewCommands.beforeApply(stringViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).openChat(str);
        }
        this.viewCommands.afterApply(stringViewCommand);
    }

    /**
     * Kind 6 replaces a queued showContent through the shared content tag.
     */
    @Override
    public final void hideContent() {
        IntViewCommand intViewCommand = new IntViewCommand(6, "SelectionSettingsReservationView_content", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((ReservationView) it.next()).hideContent();
        }
        this.viewCommands.afterApply(intViewCommand);
    }
}
