/*
 * Moxy view state for the statistics screen. Each method queues its call as a view command through
 * viewCommands.beforeApply and, if views are attached, calls every one of them before finishing
 * with afterApply. Without a view the method stops after queuing, so the call can only reach a
 * view that attaches later. Loading progress and the message box each use one tag for show and
 * hide, so only the later call of each pair stays queued.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.events.DispatchCommand;
import app.statistics.StatisticsPeriod;

public final class StatisticsOrdersViewState extends MvpViewState implements StatisticsOrdersView {
    @Override public final void showPeriod(Pair period) {
        // Uses number 1 with the period pair, where RefillBalanceViewState builds the same command
        // class with 0 for amounts.
        SelectedPairCommand pairCommand = new SelectedPairCommand(period, 1);
        viewCommands.beforeApply(pairCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showPeriod(period);
        }

        viewCommands.afterApply(pairCommand);
    }

    @Override public final void showStatistics(StatisticsPeriod statistics) {
        // The command is built from the statistics alone; no tag or strategy is chosen here.
        DispatchCommand dispatchCommand = new DispatchCommand(statistics);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showStatistics(statistics);
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showLoadingProgress() {
        // Shares "StatisticsOrdersView_loading_progress" with hideLoadingProgress (number 8), so
        // show then hide leaves only hide for replay.
        ViewActionCommand actionCommand = new ViewActionCommand(12, "StatisticsOrdersView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showLoadingProgress();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override public final void hideLoadingProgress() {
        // Replaces a queued showLoadingProgress through the shared tag.
        ViewActionCommand actionCommand = new ViewActionCommand(8, "StatisticsOrdersView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.hideLoadingProgress();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override public final void showMessageBox() {
        // Message box show and hide share a tag; the later of the two is what a newly attached
        // view gets.
        ViewActionCommand actionCommand = new ViewActionCommand(9, "StatisticsOrdersView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showMessageBox();
        }

        viewCommands.afterApply(actionCommand);
    }

    @Override public final void hideMessageBox() {
        // Second half of the message box pair started by showMessageBox.
        ViewActionCommand actionCommand = new ViewActionCommand(11, "StatisticsOrdersView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.hideMessageBox();
        }

        viewCommands.afterApply(actionCommand);
    }

    @Override public final void showContent() {
        // AddToEndSingleStrategy matches queued commands by class rather than by tag, and
        // ViewActionCommand is also queued by the progress and message box methods.
        ViewActionCommand actionCommand = new ViewActionCommand(10, "show_content", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(actionCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showContent();
        }

        viewCommands.afterApply(actionCommand);
    }

    @Override public final void showOrdersPage(int size, List ordersInfo) {
        // Arguments are given as list, size, then 1, unlike the number-then-list form used for
        // order lists. size reaches the views unchanged and is not checked against the list length
        // here.
        ListViewCommand listViewCommand = new ListViewCommand(ordersInfo, size, 1);
        viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            StatisticsOrdersView nextView = (StatisticsOrdersView) iterator.next();
            nextView.showOrdersPage(size, ordersInfo);
        }
        // Reached only after every attached view has received the page.
        viewCommands.afterApply(listViewCommand);
    }
}
