/*
 * Declares the operations of an address-picking screen with a confirmation dialog, progress
 * indicators, a message box and saving states, which SelectionSettingsViewState records and
 * forwards.
 */
package app.view.commands;

import app.geo2.LatLngPoint;

import moxy.MvpView;

public interface SelectionSettingsView extends MvpView {
   void showData(LatLngPoint point);

   void setSelectedAddress();

   void setButtonEnabled(boolean enabled);

   /**
    * All five arguments are packed into a single ConfirmationDialogCommand by the view state, in
    * this order.
    */
   void showDialog(int actionId, boolean enabled, int order, String address, LatLngPoint waypoint);

   void showErrorCode(int error);

   void setCurrentStep(int step);

   void showProgress();

   void hideProgress();

   void showMessage(String message);

   void showWarning(String text);

   void showMessageBox();

   void hideMessageBox();

   void showAddressNotSelectedError();

   void showContent();

   void hideContent();

   void showSavingProgress();

   void hideSavingProgress();

   void showSavedMessage();

   void showMessageBoxDetails();
}
