/*
 * Moxy view state for SessionView. Each call is wrapped in a ViewCommand, offered to the command
 * queue through beforeApply, forwarded to every attached view, and then passed to afterApply. When
 * no view is attached the method returns after beforeApply, so only what the queue kept reaches a
 * view that attaches later. showAvatar and showError both reuse DispatchCommand with their single
 * argument.
 */
package app.mvp.view;

import java.util.List;

import app.auto.AutoConfig;
import app.confirm.TripleCommand;
import app.events.DispatchCommand;
import app.model.DriverQueueFilter;
import com.bumptech.glide.g_2;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class SessionViewState extends MvpViewState<SessionView> implements SessionView {
    @Override
    public final void showAvatar(g_2 positionMap) {
        DispatchCommand command = new DispatchCommand(positionMap);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (SessionView view: this.views) {
            view.showAvatar(positionMap);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showPaymentDetails(AutoConfig autoConfig, DriverQueueFilter driverQueueFilter) {
        MultiViewCommand command = new MultiViewCommand(autoConfig, driverQueueFilter);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (SessionView view: this.views) {
            view.showPaymentDetails(autoConfig, driverQueueFilter);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void close() {
        // Under AddToEndSingleStrategy the close request stays queued, so a view that attaches
        // after close was called is still closed on replay.
        ViewActionCommand2 command = new ViewActionCommand2(24, "close", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (SessionView view: this.views) {
            view.close();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showItems(int rideStatus, List items, boolean delimiterEnabled) {
        // The same three values go to the command and to each view, so a replayed view gets the
        // ride status, list and flag the live views got.
        TripleCommand command = new TripleCommand(rideStatus, items, delimiterEnabled);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (SessionView view: this.views) {
            view.showItems(rideStatus, items, delimiterEnabled);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showError(DriverQueueFilter error) {
        DispatchCommand command = new DispatchCommand(error);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (SessionView view: this.views) {
            view.showError(error);
        }

        this.viewCommands.afterApply(command);
    }
}
