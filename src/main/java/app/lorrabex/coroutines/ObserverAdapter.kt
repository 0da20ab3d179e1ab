/*
 * Wraps either a ResponseMapper or a UiActionDispatcher as a LiveData Observer. kind records which
 * constructor was used, so onChanged forwards each value to that function. Equality and hashing go
 * through the wrapped function, so two adapters around the same function compare equal.
 */
package app.lorrabex.coroutines

import androidx.lifecycle.Observer

import app.dispatch3.UiActionDispatcher
import app.orders4.ResponseMapper

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter private constructor(
    val kind: Int,
    val function: Function1<*, *>,
) : Observer<Any?>, FunctionAdapter {
    constructor(function: UiActionDispatcher) : this(1, function)
    constructor(function: ResponseMapper) : this(0, function)

    override fun onChanged(value: Any?) {
        when (kind) {
            0 ->
                (function as ResponseMapper).invoke(value)

            else ->
                (function as UiActionDispatcher).invoke(value)
        }
    }

    /**
     * The result is true for any Observer that is also a FunctionAdapter and whose delegate equals
     * this function.
     */
    override fun equals(other: Any?): Boolean =
        when (kind) {
            0 ->
                other is Observer<*> &&
                    other is FunctionAdapter &&
                    function == other.functionDelegate

            else ->
                other is Observer<*> &&
                    other is FunctionAdapter &&
                    function == other.functionDelegate
        }

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            0 ->
                function as ResponseMapper

            else ->
                function as UiActionDispatcher
        }

    override fun hashCode(): Int =
        function.hashCode()
}
