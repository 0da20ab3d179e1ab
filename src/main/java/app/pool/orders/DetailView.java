package app.pool.orders;

import java.util.List;

import moxy.MvpView;

import app.order3.Order;

/**
 * The checklist orders screen: the order list with its count and pending count, or an empty or
 * connection-error state, and the loading indicator.
 */
public interface DetailView extends MvpView {
        void showOrders(List<Order> orders);

        void showOrdersCount(int count);

        void showEmptyState();

        void showPendingCount(int count);

        void showConnectionError();

        void hideList();

        void showList();

        void showLoading();

        void hideLoading();

        void setActivityResultFlag();

        void hideMessage();

        /** Tells that checklist pre-orders open at checklist step [step]. */
        void showStepRequired(int step);

        /** Tells that checklist pre-orders open at pool rating [minRating]. */
        void showRatingRequired(int minRating);

        /** Shows the checklist message of string resource [messageResId] in the message box. */
        void showChecklistMessage(int messageResId);

        /** Tells that the checklist orders can be asked for again in [seconds] seconds. */
        void showTryAgainInSecError(int seconds);
}
