package H

import androidx.concurrent.futures.CallbackToFutureAdapter

/** A future chain whose result is set through the completer [b], once it is attached. */
interface d_2<T> {
    var b: CallbackToFutureAdapter.Completer<T>?
}
