// Stand-in for RxJava's completion callback type (internal to the library's subscribers), that
// app.reactive.CallbackSubscriber holds for onComplete: RxJava's public Action under this name.
package app.module;

import io.reactivex.functions.Action;

public interface AppModule extends Action {
}
