/*
 * Abstract base whose subclasses report, through isEnabled, whether their condition currently
 * holds.
 */
package app.ui;

public abstract class ConditionProvider {
    public abstract boolean isEnabled();
}
