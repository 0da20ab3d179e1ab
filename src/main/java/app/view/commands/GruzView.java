/*
 * Declares every command a presenter can send to this screen: on and off flags, paired show and
 * hide calls for progress and panels, messages, dialogs and list data. Because it extends MvpView,
 * a Moxy view state such as GruzViewState can stand between the presenter and the screen.
 */
package app.view.commands;

import java.util.List;

import moxy.MvpView;

public interface GruzView extends MvpView {

	/**
	 * Takes typed NamedOption and Integer lists, while showCityLists and showAddresses take raw
	 * lists, so callers of those two get no element-type checking.
	 */
	void showSearchResults(List<app.settings3.NamedOption> arg0, List<Integer> arg1, int arg2);

	void closeIfDialog();

	void setSaveEnabled(boolean arg0);

	void showMessage(java.lang.String arg0);

	void showSuspendIlsDialog();

	void setRefreshing(boolean arg0);

	void showCityLists(List arg0, List arg1);

	void showCannotSaveDialog();

	void updateHomeAddressState();

	void setAddressIndex(int arg0);

	void resetHomeAddressState();

	void showLoadingProgress();

	void hideLoadingProgress();

	void showRadiusSelection();

	void showToast(java.lang.String arg0);

	void showPickAddressActivity();

	void selectRadius(int arg0);

	void showMessageBox();

	void showContentVisibility();

	void hideContentVisibility();

	void setBusy(boolean arg0);

	void showSavingProgress();

	void showAddresses(List arg0);

	void hideSavingProgress();

	void showSavedMessage();

	void hideRadiusSelection();

	void hideMessageBox();

	void setEditable(boolean arg0);

}
