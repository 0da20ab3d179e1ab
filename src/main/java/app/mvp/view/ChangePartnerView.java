/*
 * Declares the operations a presenter drives on the change-partner screen: show and hide toggles
 * for progress, search progress, message box and active request, plus partner, filter and text
 * display.
 */
package app.mvp.view;

import java.util.Map;

import moxy.MvpView;

public interface ChangePartnerView extends MvpView {

   void hideActiveRequest();


   void hideMessageBox();


   void hideProgress();


   void hideSearchProgress();


   void showActiveRequest();


   void showMessage(String message);


   void showMessageBox();


   void showPartners(Map partners);


   void showProgress();


   void showSearchFilters(Map filters);


   void showSearchProgress();


   void showSearchResults();


   void showWarning(String warning);
}
