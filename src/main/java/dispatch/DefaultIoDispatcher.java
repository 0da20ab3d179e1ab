/*
 * Coroutine dispatcher behind Dispatchers.IO that hands every block straight to the scheduler held
 * by SchedulerHolder, passing true as the second flag in both dispatch paths. dispatchYield also
 * sets the third flag. limitedParallelism returns this dispatcher itself at or above
 * ChoiceField.MAX_PARALLELISM.
 */
package dispatch;

import coroutines.ParallelismDispatcher;

import internal.Currency;

import kotlin.coroutines.CoroutineContext;

public final class DefaultIoDispatcher extends ParallelismDispatcher {
    /**
     * Single shared instance; IoDispatcher builds its limited view from it.
     */
    public static final DefaultIoDispatcher instance = new DefaultIoDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        SchedulerHolder.instance.scheduler.dispatch(block, true, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        SchedulerHolder.instance.scheduler.dispatch(block, true, true);
    }

    @Override
    public final ParallelismDispatcher limitedParallelism(int parallelism) {
        Currency.checkParallelism(parallelism);
        // No limiting view needed once the requested parallelism reaches the maximum
        return parallelism >= ChoiceField.MAX_PARALLELISM ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
