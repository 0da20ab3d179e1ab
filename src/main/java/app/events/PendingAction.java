package app.events;

import kotlin.jvm.functions.Function1;

/**
 * Pairs a callback with an int kind; both are fixed at construction.
 */
public final class PendingAction {

    public final Function1 action;
    public final int kind;

    public PendingAction(int kind, Function1 function1) {
        this.kind = kind;
        this.action = function1;
    }
}
