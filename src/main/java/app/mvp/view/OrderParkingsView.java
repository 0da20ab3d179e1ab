/*
 * Declares the calls a presenter makes on this screen: paired show and hide operations for
 * content, progress, saving progress, message box, empty state and the parkings list, plus two
 * list setters, details, messages, an error and close.
 */
package app.mvp.view;

import java.util.List;

import data.model.MenuEntry;
import moxy.MvpView;

public interface OrderParkingsView extends MvpView {
  void close();

  void hideContent();

  void hideEmptyParkings();

  void hideMessageBox();

  void hideParkingsList();

  void hideProgress();

  void hideSavingProgress();

  void setAvailableParkings(List paramList);

  void setParkings(List paramList);

  void showContent();

  void showEmptyParkings();

  void showMessage(String paramString);

  void showMessageBox();

  void showParkingDetails(MenuEntry paramMenuEntry);

  void showParkingsList();

  void showProgress();

  void showSavingProgress();

  void showSetParkingsError();
}
