// Stand-in for RxJava's default callbacks (internal to the library), that
// app.reactive.CallbackSubscriber uses when only an item callback is given: errors with no handler
// are reported as not implemented, and completion does nothing.
package app.functions;

import app.firebase.ErrorCallback;
import app.startup.AndroidUtils;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;

public final class DefaultCallbacks {

    /** Reports an error that reached a subscriber with no error callback of its own. */
    public static final ErrorCallback ERROR_HANDLER =
            error -> AndroidUtils.reportError(new OnErrorNotImplementedException(error));

    /** A completion callback with nothing to run. */
    public static final Action EMPTY_ACTION = () -> { };

    private DefaultCallbacks() {
    }
}
