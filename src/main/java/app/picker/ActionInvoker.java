/*
 * Runs one of two optional callbacks stored on the binding: kind 0 invokes host.action, and any
 * other kind invokes host.client, each cast to Function0.
 */
package app.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.support.AddBankCardBinding;

public final class ActionInvoker implements Function0 {

    public final int kind;

    public final AddBankCardBinding host;

    public ActionInvoker(AddBankCardBinding host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Function0 action = (Function0) host.action;
                // A null callback is skipped, and Unit.INSTANCE is returned either way.
                if (action != null) action.invoke();
                return Unit.INSTANCE;
            }
            default: {
                Function0 client = (Function0) host.client;
                if (client != null) client.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
