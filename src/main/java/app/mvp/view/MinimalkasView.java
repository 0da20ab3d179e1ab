/*
 * Lists the operations a presenter calls on this screen: show and hide pairs for content,
 * progress, message box and black-list error, plus list, count and error display.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

public interface MinimalkasView extends MvpView {

   void hideBlackListError();


   void hideContent();


   void hideMessageBox();


   void hideProgress();


   void setCount(int count);


   void showBlackListError();


   void showClasses(List<String> classes);


   void showClassesFilter();


   void showContent();


   void showError(String error);


   void showMessageBox();


   void showPartnerList(List<String> partners);


   void showProgress();
}
