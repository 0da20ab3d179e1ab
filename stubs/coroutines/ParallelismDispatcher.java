// Stand-in for kotlinx.coroutines' dispatcher with a limited view (internal to the library), that
// dispatch/DefaultIoDispatcher and dispatch/IoDispatcher build on. The limited view is the one
// kotlinx.coroutines makes; this class hands it on under the type its callers use.
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class ParallelismDispatcher extends CoroutineDispatcher {

    @Override
    public ParallelismDispatcher limitedParallelism(int parallelism) {
        final CoroutineDispatcher view = super.limitedParallelism(parallelism);
        return new ParallelismDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable block) {
                view.dispatch(context, block);
            }

            @Override
            public void dispatchYield(CoroutineContext context, Runnable block) {
                view.dispatchYield(context, block);
            }
        };
    }
}
