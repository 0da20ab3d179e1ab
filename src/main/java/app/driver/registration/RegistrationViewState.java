/*
 * Moxy view state for the car registration screen. Each RegistrationView call builds a
 * ViewCommand, lets its strategy record it in viewCommands, forwards the call to every attached
 * view, and then lets the strategy finish with it. When no view is attached, the call stops after
 * recording. That way AddToEndSingleTag commands, such as progress and the current fragment, are
 * restored to a view that attaches later, while Skip commands, such as errors and notices, are
 * simply lost.
 */
package app.driver.registration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.callback.PoolOpenViewCommand;
import app.mvp.view.SelectItemsCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommands;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class RegistrationViewState extends MvpViewState implements RegistrationView {
    /**
     * Pattern shared by every method below. beforeApply has to run before the hasNotView check,
     * otherwise a call made while detached would never reach the queue; afterApply runs only when
     * views were actually notified.
     */
    @Override // app.driver.registration.RegistrationView
    public final void showUtOnlyThroughOperatorError() {
        ViewCommands viewCommands = this.viewCommands;
        // With SkipStrategy, beforeApply keeps nothing, so a view that attaches after this call
        // never sees the error.
        PoolOpenViewCommand command = new PoolOpenViewCommand(21, "show_ut_only_through_operator_error", SkipStrategy.class);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the queue stays exactly as beforeApply left it.
        if (hasNotView()) {
            return;
        }
        // Live views get the method call directly; the command object only matters for the queue.
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showUtOnlyThroughOperatorError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showErrorAlreadyHasAutoOnChecking() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(17, "show_error_already_has_auto_on_checking", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showErrorAlreadyHasAutoOnChecking();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void setFragment(RegistrationStatus fragment) {
        ViewCommands viewCommands = this.viewCommands;
        // Mode 0 selects the tag RegistrationAutoView_current_fragment under AddToEndSingleTag.
        // setFragment and showFragments therefore evict each other, and only the most recent of
        // them is restored.
        ShowFragmentCommand command = new ShowFragmentCommand(fragment, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).setFragment(fragment);
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void redrawFormItems() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(15, "redraw_form_items", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).redrawFormItems();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showAutoFullscreenProgress() {
        ViewCommands viewCommands = this.viewCommands;
        // This tag is the same one hideAutoFullscreenProgress uses, so each call evicts the other.
        // Example: show and then hide while detached leaves only the hide command, and a
        // reattaching view sees no progress.
        PoolOpenViewCommand command = new PoolOpenViewCommand(19, "RegistrationAutoView_fullsreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showAutoFullscreenProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showFragments(List fragments, RegistrationStatus fragment) {
        ViewCommands viewCommands = this.viewCommands;
        // The command stores the list reference itself, so changes made to that list later appear
        // when the command is restored.
        ShowFragmentsCommand command = new ShowFragmentsCommand(fragments, fragment, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showFragments(fragments, fragment);
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void setItemsEnabled(Set items, boolean checked) {
        ViewCommands viewCommands = this.viewCommands;
        // The set and flag are captured in SelectItemsCommand; that command's own strategy decides
        // whether a view attached later gets them.
        SelectItemsCommand command = new SelectItemsCommand(items, checked);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).setItemsEnabled(items, checked);
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showOfferToRegisterCar() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(14, "no_application_show_offer_to_register_a_car", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showOfferToRegisterCar();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showLoadApplicationStatusError() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(13, "load_application_status_error", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showLoadApplicationStatusError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showSendApplicationError() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(20, "show_send_application_error", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showSendApplicationError();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void hideAutoFullscreenProgress() {
        ViewCommands viewCommands = this.viewCommands;
        // Because it shares the progress tag with showAutoFullscreenProgress, the queue holds at
        // most one of the two commands at a time.
        PoolOpenViewCommand command = new PoolOpenViewCommand(12, "RegistrationAutoView_fullsreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).hideAutoFullscreenProgress();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showApplicationSent() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(16, "show_application_sent", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showApplicationSent();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void showErrorFoundExistAuto() {
        ViewCommands viewCommands = this.viewCommands;
        PoolOpenViewCommand command = new PoolOpenViewCommand(18, "show_error_found_exist_auto", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).showErrorFoundExistAuto();
        }
        this.viewCommands.afterApply(command);
    }

    @Override // app.driver.registration.RegistrationView
    public final void onTimerFinished() {
        ViewCommands viewCommands = this.viewCommands;
        // SkipStrategy like the other one-off calls: a view attached later does not reload again.
        moxy.viewstate.ViewCommand<RegistrationView> command =
                new moxy.viewstate.ViewCommand<RegistrationView>("on_timer_finished", SkipStrategy.class) {
                    // apply is only used when Moxy restores the command from the queue; live
                    // delivery goes through the loop below.
                    @Override
                    public void apply(RegistrationView view) {
                        view.onTimerFinished();
                    }
                };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = this.views.iterator(); iterator.hasNext(); ) {
            ((RegistrationView) iterator.next()).onTimerFinished();
        }
        this.viewCommands.afterApply(command);
    }
}
