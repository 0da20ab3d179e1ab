package app.firebase.status;

/**
 * Four abstract queries every status must answer; no state or defaults are kept here.
 */
public abstract class BaseStatus {
    public abstract String getLabel();

    public abstract boolean isEnabled();

    public abstract boolean isReady();

    public abstract boolean isVisible();
}
