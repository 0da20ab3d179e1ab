/*
 * Display operations a coefficient-layer screen offers its presenter: progress, class and hexo
 * filter controls and badges, error messages, dialogs, and lists of cars and classes.
 * LayerCoefficientsViewState implements it to queue and relay each call.
 */
package app.view.orders;

import java.util.List;

import moxy.MvpView;

public interface LayerCoefficientsView extends MvpView {
    void showClassesFilter();

    void hideClassesFilter();

    void showHexoFilterButton();

    void hideHexoFilterButton();

    void hideHexoFilterBadge();

    void setMaxCoefficients(double maxCoefficient, long minLayer, long maxLayer, double minCoefficient, long step);

    void showErrorMessage(int resId);

    void showDialog(int resId, Integer n);

    void hideProgress();

    void setSelectedClassName(String className);

    void showProgress();

    void showHexoFilterBadge();

    void setHexoCars(List data);

    void setCarClasses(List data);

    void setHexoCarsAndClasses(List hexoCars, List carClasses);
}
