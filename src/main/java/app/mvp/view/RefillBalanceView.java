package app.mvp.view;

import java.util.List;

import kotlin.Pair;

import moxy.MvpView;

import app.card.CardInfo;
import app.common2.ErrorInfo;

/**
 * RefillBalanceViewState implements this interface. Every method added here needs a matching
 * override there, which records its command before calling views.
 */
public interface RefillBalanceView extends MvpView {
    void showErrorMessage(String message);

    void showSuccessMessage(String message);

    void showRefillProgress();

    void showLoadingProgressDialog();

    void showLoadingProgress();

    void showPaymentMethods(List methodList);

    void hideLoadingProgress();

    void hideRefillProgress();

    void showMessageBox();

    void hideMessageBox();

    void showRefillOk();

    void showWarningMessage(String message);

    void showContent();

    void hideContent();

    /**
     * The Pair is raw, so callers and implementations must agree on its component types
     * themselves.
     */
    void showAmount(Pair intStringPair);

    void showRefillDetails(ErrorInfo refillBalanceDetails);

    void showSelectedCard(CardInfo card);

    /**
     * The chosen payment method and its card id (a Pair of PaymentMethod and String); the same
     * "set_selected_method" command as showAmount.
     */
    default void showSelectedMethod(Pair methodCardPair) {
        showAmount(methodCardPair);
    }

    void hideLoadingProgressDialog();

    /** Opens the payment page the refill by link was given. */
    void openPaymentLink(String url);

    /** Opens the page a new card is entered on, as the card binding answered it. */
    void openAddCardPage(String url);
}
