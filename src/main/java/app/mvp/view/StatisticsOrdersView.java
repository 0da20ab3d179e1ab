/*
 * Declares what the statistics screen can show: a period, statistics, progress, a message box,
 * content and a page of weekly order info.
 */
package app.mvp.view;

import java.util.List;

import kotlin.Pair;

import moxy.MvpView;

import app.statistics.StatisticsPeriod;

public interface StatisticsOrdersView extends MvpView {
    void showPeriod(Pair period);

    void showStatistics(StatisticsPeriod statisticsPeriod);

    void showLoadingProgress();

    void hideLoadingProgress();

    void showMessageBox();

    void hideMessageBox();

    void showContent();

    void showOrdersPage(int size, List<app.coroutines3.WeekInfo> ordersInfo);
}
