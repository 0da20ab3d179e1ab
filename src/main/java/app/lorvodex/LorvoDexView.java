package app.lorvodex;

import app.orders2.MessageModel;

import app.model.DateSelection;

import app.order3.Order;

import app.util4.OrderAction;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import moxy.MvpView;

/**
 * Moxy view for the pre-order pool screen. Presenter calls normally go through
 * LorvoDexViewState, which queues them and replays them to views that attach later.
 */
public interface LorvoDexView extends MvpView {
    void clearMessageBox();

    void hideList();

    void hideMessageBox();

    void hideProgress();

    void hideRefreshButton();

    void openOrderDetails(Order order, OrderAction orderAction);

    void refreshListOnce();

    void runOnView(Function1<Boolean, Unit> block);

    void setFilter(DateSelection filter);

    void setOrders(List<Order> items);

    void setSelectedFilters(Set<Integer> items);

    void showDetails(MessageModel messageInfo);

    void showList();

    void showMessageBox();

    void showPreOrders(List<Object> items);

    void showProgress();

    void showRefreshButton();

    void showTypeAutoFilterButton();

    void updateItems(int index, List<Integer> items);
}
