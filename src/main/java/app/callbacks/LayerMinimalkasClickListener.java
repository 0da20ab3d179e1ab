/*
 * Click handler shared by several controls of a layer fragment, with the action code fixed at
 * construction picking the branch. Action 0 opens MinimalkasActivity. Action 1 resets the
 * presenter's date, reloads and toggles the filter panel. Actions 2 and 3 show the selected items,
 * and any other code shows the fragment's message dialog. Each branch reads the fragment's
 * presenter or activity at click time, not at construction.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import app.popups.DialogHelper;
import app.picker.MessageDialog;
import app.util.AppUtils;

import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter;
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity;
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment;

public final class LayerMinimalkasClickListener implements View.OnClickListener {
    public final int action;
    public final LayerMinimalkasFragment fragment;

    public LayerMinimalkasClickListener(LayerMinimalkasFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                Context activity = this.fragment.getActivity();
                // getActivity returns null once the fragment is detached, and the click is then
                // ignored.
                if(activity == null) {
                    return;
                }

                activity.startActivity(new Intent(this.fragment.getActivity(), MinimalkasActivity.class));
                return;
            }
            case 1: {
                LayerMinimalkasPresenter presenter = this.fragment.getPresenter();
                // Custom time and the selected date are reset before loadMinimalkas is called, so
                // that call sees the new values.
                presenter.setCustomTime(false);
                presenter.setSelectedDate(Calendar.getInstance());
                presenter.loadMinimalkas();
                // The old flag is captured before flipping. So collapsed (false) becomes true and
                // showFilter runs, while expanded (true) becomes false and hideFilter runs.
                boolean expanded = presenter.getExpanded();
                presenter.setExpanded(!expanded);
                if(!expanded) {
                    presenter.getViewState().showFilter();
                } else {
                    presenter.getViewState().hideFilter();
                }

                return;
            }
            case 2: {
                LayerMinimalkasPresenter presenter = this.fragment.getPresenter();
                // An index of -1 skips the view update. Actions 2 and 3 run identical code.
                if(presenter.getSelectedIndex() != -1) {
                    presenter.getViewState().showItems(presenter.getSelectedIndex(), presenter.getSelection());
                }

                return;
            }
            case 3: {
                LayerMinimalkasPresenter presenter = this.fragment.getPresenter();
                if(presenter.getSelectedIndex() != -1) {
                    presenter.getViewState().showItems(presenter.getSelectedIndex(), presenter.getSelection());
                }

                return;
            }
            case 4: {
                LayerMinimalkasFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                // The DialogHelper is built once and stored on the fragment, so later clicks reuse
                // the same helper and its dialog.
                if(activity != null) {
                    if(fragment.getDialogHolder() == null) {
                        fragment.setDialogHolder(new DialogHelper(activity));
                    }

                    DialogHelper dialogHelper = fragment.getDialogHolder();
                    if(dialogHelper != null) {
                        // The screen is logged before the null check on the dialog, so a helper
                        // without a dialog still logs but shows nothing.
                        AppUtils.INSTANCE.logScreen(dialogHelper.context, "MinimalkasParamsDescriptionDialog");
                        MessageDialog dialog = dialogHelper.dialog;
                        if(dialog != null) {
                            dialog.show();
                        }
                    }
                }

                return;
            }
            // Any code below 0 or above 4 repeats action 4 exactly.
            default: {
                LayerMinimalkasFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                if(activity != null) {
                    if(fragment.getDialogHolder() == null) {
                        fragment.setDialogHolder(new DialogHelper(activity));
                    }

                    DialogHelper dialogHelper = fragment.getDialogHolder();
                    if(dialogHelper != null) {
                        AppUtils.INSTANCE.logScreen(dialogHelper.context, "MinimalkasParamsDescriptionDialog");
                        MessageDialog dialog = dialogHelper.dialog;
                        if(dialog != null) {
                            dialog.show();
                        }
                    }
                }

                return;
            }
        }
    }
}
