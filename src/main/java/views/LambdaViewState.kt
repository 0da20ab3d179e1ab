package views

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * A Moxy view state whose commands are lambdas. Each call is recorded under its tag and strategy
 * before it reaches the attached views, so a view attached later gets it replayed as the strategy
 * says: [state] keeps the last call of a tag, [once] runs once.
 */
abstract class LambdaViewState<V : MvpView> : MvpViewState<V>() {

    private class Command<V : MvpView>(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (V) -> Unit
    ) : ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = action(view)
    }

    protected fun dispatch(tag: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }

    protected fun state(tag: String, action: (V) -> Unit) =
        dispatch(tag, AddToEndSingleTagStrategy::class.java, action)

    protected fun once(tag: String, action: (V) -> Unit) =
        dispatch(tag, OneExecutionStateStrategy::class.java, action)
}
