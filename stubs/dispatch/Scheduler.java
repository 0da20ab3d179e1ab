// Stand-in for kotlinx.coroutines' shared worker pool (internal to the library), that
// dispatch/DefaultIoDispatcher and dispatch/ScheduledDispatcher send their blocks to: each block
// goes to the pool behind the library's own Dispatchers.IO.
package dispatch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

public class Scheduler {

    public void dispatch(Runnable block, boolean blocking, boolean tail) {
        if (tail) {
            Dispatchers.getIO().dispatchYield(EmptyCoroutineContext.INSTANCE, block);
        } else {
            Dispatchers.getIO().dispatch(EmptyCoroutineContext.INSTANCE, block);
        }
    }

    public static void submit(Scheduler scheduler, Runnable block, int mode) {
        scheduler.dispatch(block, false, mode == 2);
    }
}
