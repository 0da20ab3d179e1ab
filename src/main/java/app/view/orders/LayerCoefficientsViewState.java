/*
 * Sits between the presenter and every attached LayerCoefficientsView. Each method wraps its call
 * in a ViewCommand and offers it to the command queue. It then calls the same method on each
 * attached view and finally reports the command as applied. Commands kept by their strategy are
 * replayed to views that attach later, so a recreated screen gets back its progress, filters,
 * badges and data. Paired show and hide methods share one tag under AddToEndSingleTagStrategy, so
 * only the latest of each pair stays queued.
 */
package app.view.orders;

import app.mvp.view.DialogViewCommand;
import app.mvp.view.ErrorMessageCommand;
import app.mvp.view.IndexedViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.TwoListViewCommand;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class LayerCoefficientsViewState extends MvpViewState implements LayerCoefficientsView {
    @Override
    public void showClassesFilter() {
        // On replay to a later view, the queued command's own apply runs instead of this method,
        // so the command built here must describe this same call.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(23, "LayerCoefficientsView_classes_filter", (Class)AddToEndSingleTagStrategy.class);
        // Queued before the no-view check so the command still reaches views that attach later.
        // With no view attached, the method returns here and afterApply is not called.
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        // Attached views receive the call directly, with the original arguments, rather than
        // through the command's apply.
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showClassesFilter();
        }
        // Reached only when at least one view is attached, after every attached view has handled
        // the call.
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void hideClassesFilter() {
        // Uses the same tag as showClassesFilter, so under the tag strategy a queued show is
        // replaced by this hide and only the latest visibility is replayed.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(27, "LayerCoefficientsView_classes_filter", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).hideClassesFilter();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void showHexoFilterButton() {
        // Button show and hide share the hexo_filter_btn tag, so the queue holds at most the most
        // recent of the two.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(25, "LayerCoefficientsView_hexo_filter_btn", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showHexoFilterButton();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void hideHexoFilterButton() {
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(29, "LayerCoefficientsView_hexo_filter_btn", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).hideHexoFilterButton();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void hideHexoFilterBadge() {
        // Badge visibility follows the same pattern as the button: show and hide share a tag, so
        // the latest call is the one replayed.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(28, "LayerCoefficientsView_hexo_filter_badge", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).hideHexoFilterBadge();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void showProgress() {
        // Progress is shown through DispatchViewCommand type 0 but hidden through an
        // IndexedViewCommand. Both use the LayerCoefficientsView_progress tag, so they replace
        // each other in the queue despite being different classes.
        DispatchViewCommand viewCommand = new DispatchViewCommand(0, "LayerCoefficientsView_progress", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)viewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showProgress();
        }
        this.viewCommands.afterApply((ViewCommand)viewCommand);
    }

    @Override
    public void hideProgress() {
        // Matching by tag alone is what lets this command evict a queued showProgress command of
        // another class.
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(26, "LayerCoefficientsView_progress", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).hideProgress();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void setMaxCoefficients(double maxCoefficient, long minLayer, long maxLayer, double minCoefficient, long step) {
        // The command stores all five values, so a view attaching later receives the same
        // coefficient range, layer bounds and step in the same order.
        SetMaxCoefficientsCommand viewCommand = new SetMaxCoefficientsCommand(maxCoefficient, minLayer, maxLayer, minCoefficient, step);
        this.viewCommands.beforeApply((ViewCommand)viewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).setMaxCoefficients(maxCoefficient, minLayer, maxLayer, minCoefficient, step);
        }
        this.viewCommands.afterApply((ViewCommand)viewCommand);
    }

    @Override
    public void showErrorMessage(int resId) {
        // Only the resource id is supplied here; ErrorMessageCommand receives no tag or strategy
        // argument, so its queueing is set inside that class.
        ErrorMessageCommand errorMessageCommand = new ErrorMessageCommand(resId, 4);
        this.viewCommands.beforeApply((ViewCommand)errorMessageCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showErrorMessage(resId);
        }
        this.viewCommands.afterApply((ViewCommand)errorMessageCommand);
    }

    @Override
    public void showDialog(int resId, Integer n) {
        // Both arguments, including the nullable Integer, go unchanged to the command and to each
        // attached view.
        DialogViewCommand dialogViewCommand = new DialogViewCommand(resId, n);
        this.viewCommands.beforeApply((ViewCommand)dialogViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showDialog(resId, n);
        }
        this.viewCommands.afterApply((ViewCommand)dialogViewCommand);
    }

    @Override
    public void showHexoFilterBadge() {
        IndexedViewCommand indexedViewCommand = new IndexedViewCommand(24, "LayerCoefficientsView_hexo_filter_badge", (Class)AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply((ViewCommand)indexedViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).showHexoFilterBadge();
        }
        this.viewCommands.afterApply((ViewCommand)indexedViewCommand);
    }

    @Override
    public void setHexoCars(List list) {
        // The command receives the same list reference the presenter passed, and each attached
        // view is handed that reference too.
        ListViewCommand listViewCommand = new ListViewCommand(29, list);
        this.viewCommands.beforeApply((ViewCommand)listViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).setHexoCars(list);
        }
        this.viewCommands.afterApply((ViewCommand)listViewCommand);
    }

    @Override
    public void setCarClasses(List list) {
        ListViewCommand listViewCommand = new ListViewCommand(28, list);
        this.viewCommands.beforeApply((ViewCommand)listViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).setCarClasses(list);
        }
        this.viewCommands.afterApply((ViewCommand)listViewCommand);
    }

    @Override
    public void setHexoCarsAndClasses(List list, List list2) {
        // Sends both lists in a single command, so a view receives hexo cars and car classes
        // together in one call instead of through the two separate setters.
        TwoListViewCommand twoListViewCommand = new TwoListViewCommand(list, list2, 3);
        this.viewCommands.beforeApply((ViewCommand)twoListViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).setHexoCarsAndClasses(list, list2);
        }
        this.viewCommands.afterApply((ViewCommand)twoListViewCommand);
    }

    @Override
    public void setSelectedClassName(String string) {
        // StringViewCommand type 0 uses AddToEndSingleStrategy, so the latest selected class name
        // is kept for views attaching later.
        StringViewCommand stringViewCommand = new StringViewCommand(string, 0);
        this.viewCommands.beforeApply((ViewCommand)stringViewCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            MvpView mvpView = (MvpView)iterator.next();
            ((LayerCoefficientsView)mvpView).setSelectedClassName(string);
        }
        this.viewCommands.afterApply((ViewCommand)stringViewCommand);
    }
}
