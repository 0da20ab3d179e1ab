package app.nav;

import android.view.View;

/**
 * Views of screens and rows that look their children up themselves (an order step card, the
 * balance screen, the about screen): the owner creates the binding with its kind and fills the
 * fields it uses.
 */
public final class ActivityBinding {
    public final int kind;

    public View root;

    public View progressView;

    public View toolbar;

    // Order step card
    public View progressContainer;

    public View progressBar;

    public View moreStepsView;

    public View stepsContainer;

    public View stepsTitleView;

    public View progressText;

    public View valueView;

    public View conditionsView;

    public View nameView;

    public View dateView;

    public View statusView;

    // Balance screen
    public View hintView;

    public View withdrawButton;

    public View senimButton;

    public View messageBox;

    public View recyclerView;

    public View weeksSpinner;

    public View typeSpinner;

    public View balanceView;

    public View balanceTitleView;

    // About screen
    public View topView;

    public View contactText;

    public View tempOfferText;

    public View legalText;

    public View privacyText;

    public View supportText;

    public View termsOfUseText;

    public View logo;

    public View versionText;

    public ActivityBinding(int kind) {
        this.kind = kind;
    }

    public View getRoot() {
        return root;
    }
}
