/*
 * Relays each MinimalkasView call to every attached view and queues a command for it in
 * viewCommands so Moxy can replay it on attach. Show and hide calls come in pairs that share one
 * AddToEndSingleTagStrategy tag, so only the latest call of each pair stays queued. Most calls
 * build a DispatchViewCommand, IntPairCommand, ListViewCommand or StringViewCommand. The zones
 * warning and active state calls go through run, which builds a local command instead. Every path
 * calls beforeApply, returns if no view is attached, calls each view, then calls afterApply.
 */
package app.view.orders;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.confirm.IntPairCommand;

public final class MinimalkasViewState
    extends MvpViewState<MinimalkasView>
    implements MinimalkasView
{
    @Override
    public final void showBlackListError()
    {
        // showBlackListError and hideBlackListError share this tag: after show then hide, a newly
        // attached view gets only hide.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            5,
            "LayerMinimalkasView_black_list_error",
            AddToEndSingleTagStrategy.class
        );
        // beforeApply queues the command before the no-view check, so it is there to replay even
        // when no view is attached yet.
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showBlackListError();
        }
        // afterApply is reached only when at least one view was attached and has run the call.
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showFilter()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            13,
            "LayerMinimalkasView_filter",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showFilter();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideBlackListError()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            10,
            "LayerMinimalkasView_black_list_error",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.hideBlackListError();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideErrorLoadingDialog()
    {
        // HotOrdersViewState uses SkipStrategy for its error loading dialog, but here show and
        // hide are tagged and kept, so a view attaching later is replayed whichever of
        // showErrorLoadingDialog or hideErrorLoadingDialog ran last.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            7,
            "LayerMinimalkasView_error_loading_dialog",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.hideErrorLoadingDialog();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showClassFilterVisibility()
    {
        // The class filter visibility pair uses its own tag, separate from the filter tag of
        // showFilter and hideFilter.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            6,
            "LayerMinimalkasView_class_filter_visibility",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showClassFilterVisibility();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideClassFilterVisibility()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            11,
            "LayerMinimalkasView_class_filter_visibility",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.hideClassFilterVisibility();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideFilter()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            8,
            "LayerMinimalkasView_filter",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.hideFilter();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void updateRange(final int first, final int second)
    {
        // IntPairCommand comes from another package; updateRange passes its two ints unchanged,
        // with code 5.
        final IntPairCommand command = new IntPairCommand(first, second, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.updateRange(first, second);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showErrorLoadingDialog()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            12,
            "LayerMinimalkasView_error_loading_dialog",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showErrorLoadingDialog();
        }
        viewCommands.afterApply(dispatch);
    }

    /**
     * The fully qualified name is needed because the plain name ListViewCommand resolves to the
     * class in this package, which the other view states use.
     */
    @Override
    public final void showItems(final int index, final List items)
    {
        // ListViewCommand takes the list before the index, the reverse of the parameter
        // order of showItems.
        final app.mvp.view.ListViewCommand list = new app.mvp.view.ListViewCommand(items, index, 2);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showItems(index, items);
        }
        viewCommands.afterApply(list);
    }

    @Override
    public final void showProgress()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            14,
            "LayerMinimalkasView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideProgress()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            9,
            "LayerMinimalkasView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.hideProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showErrorMessage(final String message)
    {
        // StringViewCommand gets code 2 here; DriversMapViewState passes 1 for showFilterText.
        final StringViewCommand ui = new StringViewCommand(message, 2);
        viewCommands.beforeApply(ui);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView implementation : views) {
            implementation.showErrorMessage(message);
        }
        viewCommands.afterApply(ui);
    }


    /** One view call kept under [tag] for views attached later. */
    private void run(String tag, final int call)
    {
        // call 0 and 1 show and hide the zones warning, 2 shows active, and any other value falls
        // to showInactive. The same apply serves both the live call and the later replay.
        final ViewCommand<MinimalkasView> command = new ViewCommand<MinimalkasView>(tag, AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(MinimalkasView view)
            {
                switch (call) {
                    case 0: view.showZonesWarning(); break;
                    case 1: view.hideZonesWarning(); break;
                    case 2: view.showActive(); break;
                    default: view.showInactive(); break;
                }
            }
        };
        // Same order as the other methods: queue first, stop if no view is attached, afterApply
        // last.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MinimalkasView view : views) {
            // Calling apply rather than the view method directly means the live call and the
            // replay take the same switch.
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showZonesWarning()
    {
        // showZonesWarning and hideZonesWarning share this tag, so only the later one is replayed.
        run("LayerMinimalkasView_zones_warning", 0);
    }

    @Override
    public final void hideZonesWarning()
    {
        run("LayerMinimalkasView_zones_warning", 1);
    }

    @Override
    public final void showActive()
    {
        // showActive and showInactive share a tag: after showActive then showInactive, a new view
        // is replayed only showInactive.
        run("LayerMinimalkasView_active", 2);
    }

    @Override
    public final void showInactive()
    {
        // Passes 3, which reaches the default branch of the switch in run.
        run("LayerMinimalkasView_active", 3);
    }
}
